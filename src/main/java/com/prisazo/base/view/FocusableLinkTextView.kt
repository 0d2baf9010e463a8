/*
 * Lets a D-pad user step through the ClickableSpan links in the view's text one at a time, mark
 * the current link with a pair of colour spans, and click it with OK. Every key press re-reads the
 * links and re-sorts them by start offset, so focusedSpanIndex always refers to that sorted order
 * and not to the order the spans were added. Gaining focus selects the last link and losing focus
 * removes the highlight. Pressing down or right on the last link is passed to
 * onReachBottomBoundary. When the text is not Spannable, or the view is in touch mode, keys fall
 * through to TextView unchanged.
 */
package com.prisazo.base.view

import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.widget.TextView

/**
 * 可聚焦的 TextView，支持 D-pad 遍历 Spannable 中的 ClickableSpan 链接。
 *
 * 焦点规则（针对内层：多个链接之间）：
 * - 获得焦点时，高亮最后一个链接
 * - 上/左键、下/右键：在链接之间切换；在最后一个链接上继续按下/右键时回调 onReachBottomBoundary
 * - OK 键：触发 focusedSpan.onClick()
 *
 * 触屏模式下完全透传给 TextView，链接可正常点击。
 */
class FocusableLinkTextView(context: Context) : TextView(context) {

    /**
     * Position of the highlighted link within sortedSpans(), or -1 when none is highlighted. Only
     * highlightSpan sets it to a real index; clearHighlight and a focus gain with no links reset
     * it.
     */
    private var focusedSpanIndex = -1

    /**
     * The exact span objects added for the current highlight. Keeping them lets clearHighlight
     * remove only these and leave any colour spans already in the text alone.
     */
    private var highlightBgSpan: BackgroundColorSpan? = null
    private var highlightFgSpan: ForegroundColorSpan? = null

    /**
     * Invoked with the new focus state on every focus change, before the link highlight is
     * updated.
     */
    var onContentFocusChanged: ((Boolean) -> Unit)? = null
    /** 在最后一个链接上继续按下/右键时回调（供外层如返回按钮接管） */
    var onReachBottomBoundary: (() -> Unit)? = null

    // ---------- 辅助 ----------

    private fun spannableText(): Spannable? {
        // Yields null for a plain String or any other non-Spannable text, which turns off both
        // link navigation and highlighting.
        val spannable = text as? Spannable ?: return null
        return spannable
    }

    private fun sortedSpans(): Array<ClickableSpan> {
        val spannable = spannableText() ?: return emptyArray()
        val spans = spannable.getSpans(0, spannable.length, ClickableSpan::class.java)
        // Sorting by start offset makes index order follow reading order, whatever order getSpans
        // returns the links in.
        if (spans.size > 1) {
            spans.sortWith { first, second ->
                spannable.getSpanStart(first).compareTo(spannable.getSpanStart(second))
            }
        }
        return spans
    }

    // ---------- 焦点变化 ----------

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        onContentFocusChanged?.invoke(gainFocus)
        // With three links, gaining focus highlights index 2, so the first up press moves to index
        // 1.
        if (gainFocus) {
            val spans = sortedSpans()
            if (spans.isNotEmpty()) {
                highlightSpan(spans.size - 1)
            } else {
                focusedSpanIndex = -1
            }
        } else {
            clearHighlight()
        }
    }

    // ---------- 按键处理 ----------

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 触屏模式：透传，让 TextView 正常处理点击
        if (isInTouchMode) return super.onKeyDown(keyCode, event)

        // The links are re-read on every press, so text changed while focused is picked up, but an
        // index from before the change may now point at a different link.
        val spans = sortedSpans()
        if (spans.isEmpty()) return super.onKeyDown(keyCode, event)

        when (keyCode) {
            // 上/左键 → 上一个链接，已是第一个时停留在第一个
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT -> {
                val curr = focusedSpanIndex
                // curr is -1 when nothing is highlighted, so both -1 and 0 land on the first link.
                if (curr <= 0) {
                    highlightSpan(0)
                } else {
                    highlightSpan(curr - 1)
                }
                return true
            }
            // 下/右键 → 下一个链接，已是最后一个时交给外层
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                val curr = focusedSpanIndex
                // With no highlight yet, down starts from the first link rather than skipping it.
                if (curr < 0) {
                    highlightSpan(0)
                } else if (curr + 1 < spans.size) {
                    highlightSpan(curr + 1)
                } else {
                    // The key is still reported as handled even when no callback is set, so what
                    // happens past the last link is left to the outer handler.
                    onReachBottomBoundary?.invoke()
                }
                return true
            }
            // OK 键 → 触发当前链接点击
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                val curr = focusedSpanIndex
                // Guards against -1 and against the list having shrunk since the index was set.
                if (curr in spans.indices) {
                    spans[curr].onClick(this)
                }
                return true
            }

        }
        // Any other key, for example BACK, falls through to TextView.
        return super.onKeyDown(keyCode, event)
    }

    // ---------- 链接高亮 ----------

    private fun highlightSpan(index: Int) {
        val spannable = spannableText() ?: return
        val spans = sortedSpans()
        // An out-of-range index returns early and leaves the existing highlight in place.
        if (index !in spans.indices) return
        // Clearing first keeps only one link highlighted. It also resets focusedSpanIndex, which
        // the next line sets again.
        clearHighlight()
        focusedSpanIndex = index
        val span = spans[index]
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        val bg = BackgroundColorSpan(0xFF2196F3.toInt())
        val fg = ForegroundColorSpan(0xFFFFFFFF.toInt())
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the link is not coloured.
        spannable.setSpan(bg, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(fg, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        highlightBgSpan = bg
        highlightFgSpan = fg
        // Scrolls if needed so the start of the newly selected link is visible.
        bringPointIntoView(start)
    }

    /**
     * With nothing highlighted, this only resets the index to -1.
     */
    private fun clearHighlight() {
        val spannable = spannableText() ?: return
        highlightBgSpan?.let { spannable.removeSpan(it) }
        highlightFgSpan?.let { spannable.removeSpan(it) }
        highlightBgSpan = null
        highlightFgSpan = null
        focusedSpanIndex = -1
    }
}
