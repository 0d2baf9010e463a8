/*
 * Builds a modal dialog in code: a white rounded panel holding an optional title, scrollable
 * content text and one confirm button, sized to a fraction of the screen over a dimmed backdrop.
 * The whole view tree is created once in the constructor, so every setter afterwards edits those
 * existing views. On devices reported as TV, the confirm button is made focusable, gets initial
 * focus through a posted request, and scales up while focused. Clicking the button runs the stored
 * listener and then dismisses the dialog. The colour setters also store their values in fields,
 * because the focus listener rebuilds the button's background and text colour from those fields on
 * each focus change.
 */
package com.prisazo.base.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.prisazo.core.AppConstants
import com.prisazo.core.utils.DeviceUtils

/**
 * 自定义 Dialog，支持 TV 焦点交互
 */
class SimpleCustomDialog(context: Context) : Dialog(context) {

    /**
     * Created by initView during construction, so the setters can be called any time after the
     * constructor returns.
     */
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var confirmButton: TextView

    /**
     * Runs before dismiss when the confirm button is clicked. When it is null, a click only
     * dismisses the dialog.
     */
    private var onConfirmClickListener: (() -> Unit)? = null

    // 存储默认值常量
    private val defaultRadius = 12f
    /**
     * Sizes in dp. They are converted with dpToPx at the point of use.
     */
    private val defaultPadding = 20f
    private val defaultButtonHeight = 48f
    private val defaultTitleSize = 18f
    private val defaultContentSize = 16f
    private val defaultButtonTextSize = 16f

    private val defaultTitleColor = Color.parseColor("#333333")
    private val defaultContentColor = Color.parseColor("#666666")
    private val defaultConfirmText = "确认"
    private val defaultConfirmColor = Color.WHITE
    private val defaultConfirmBgColor = Color.parseColor("#2196F3")
    private val defaultStrokeColor = Color.parseColor("#D3D3D3")

    private val defaultContentGravity = Gravity.CENTER  // 默认居中

    private var confirmBtnStrokeColor = defaultStrokeColor
    /**
     * Checked against zero only in setupTvFocus. That runs during construction, so this default of
     * 4 is what picks the branch there.
     */
    private var confirmBtnStrokeWidth = 4
    /**
     * The TV focus listener re-applies confirmBgColor and confirmTextColor, so their setters
     * update both the field and the button.
     */
    private var confirmBgColor = defaultConfirmBgColor
    private var confirmTextColor = defaultConfirmColor

    init {
        initView()
    }

    private fun initView() {
        val mainLabel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val cornerRadius = dpToPx(defaultRadius)

            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE // 形状为圆角矩形
                setColor(Color.WHITE)              // 背景颜色
                this.cornerRadius = cornerRadius    // 四个角的圆形半径
            }
            // At density 2.0, 20dp gives 40px of padding on each side.
            val padding = dpToPx(defaultPadding).toInt()
            setPadding(padding, padding, padding, padding)
        }

        titleTextView = TextView(context).apply {
            textSize = defaultTitleSize
            setTextColor(defaultTitleColor)
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, dpToPx(16f).toInt())
            // Stays hidden until setTitle receives non-empty text.
            visibility = View.GONE  // 初始隐藏
        }
        mainLabel.addView(titleTextView)

        val scrollView = ScrollView(context).apply {
            // Zero height with weight 1 is replaced just below by a fixed height of 40% of the
            // screen height. On a 1080px tall screen, for example, the content area is 432px.
            var cls = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f
            )

            val displayMetrics = context.resources.displayMetrics
            cls.height = (displayMetrics.heightPixels * 0.4).toInt()
            layoutParams = cls
        }
        contentTextView = TextView(context).apply {
            textSize = defaultContentSize
            setTextColor(defaultContentColor)
            gravity = defaultContentGravity
            // setContent replaces this with LinkMovementMethod.
            movementMethod = ScrollingMovementMethod.getInstance()
            setPadding(0, 0, 0, dpToPx(24f).toInt())
        }
        scrollView.addView(contentTextView)


        mainLabel.addView(scrollView)

        val layoutParent = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            setPadding(0, dpToPx(10f).toInt(), 0, 0)
        }

        confirmButton = TextView(context).apply {
            text = defaultConfirmText
            textSize = defaultButtonTextSize
            setTextColor(defaultConfirmColor)
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(defaultButtonHeight).toInt()
            )
            setPadding(dpToPx(24f).toInt(), 0, dpToPx(24f).toInt(), 0)
            background = createButtonBackground(defaultConfirmBgColor)
            // The listener runs before dismiss, so it still sees the dialog showing.
            setOnClickListener {
                onConfirmClickListener?.invoke()
                dismiss()
            }
        }
        layoutParent.addView(confirmButton)
        mainLabel.addView(layoutParent)

        // Focus wiring happens before setContentView. The actual focus request is posted, so it
        // runs later.
        if (AppConstants.getDeviceType() == DeviceUtils.DeviceType.TV) {
            setupTvFocus()
        }

        setContentView(mainLabel)

        window?.apply {
            val layoutParams = attributes
            val displayMetrics = context.resources.displayMetrics

            // On a 1920x1080 screen the window is 1536 by 540px, and the 432px scroll area, title,
            // padding and button share those 540px.
            layoutParams.width = (displayMetrics.widthPixels * 0.8).toInt()
            layoutParams.height = (displayMetrics.heightPixels * 0.5).toInt()

            // Assigning flags replaces every existing window flag with dim-behind alone. dimAmount
            // 0.5 only applies because that flag is set.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            layoutParams.dimAmount = 0.5f

            attributes = layoutParams
            // The transparent window background lets only the rounded panel drawable show.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun setupTvFocus() {
        // Both branches make the button focusable and post its initial focus. Only the first adds
        // the scale animation and the up-link back to the content.
        if (confirmBtnStrokeWidth > 0) {
            // TV 模式下按钮可聚焦
            confirmButton.isFocusable = true
            confirmButton.isFocusableInTouchMode = true

            // Both states rebuild the background from confirmBgColor and re-apply
            // confirmTextColor, so only the scale differs. Colours set through the setters survive
            // focus changes.
            confirmButton.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // 视觉反馈：聚焦时放大
                    v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start()
                    v.background = createButtonBackground(
                        confirmBgColor
                    )

                    (v as TextView).setTextColor(confirmTextColor)
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
                    v.background = createButtonBackground(
                        confirmBgColor
                    )
                    (v as TextView).setTextColor(confirmTextColor)
                }
            }

            contentTextView.nextFocusDownId = confirmButton.id
            confirmButton.nextFocusUpId = contentTextView.id

            // Posted, so the request runs later from the message queue instead of in the middle of
            // construction.
            confirmButton.post { confirmButton.requestFocus() }

        } else {
            confirmButton.isFocusable = true
            confirmButton.isFocusableInTouchMode = true

            contentTextView.nextFocusDownId = confirmButton.id

            // 初始焦点给按钮
            confirmButton.post {
                confirmButton.requestFocus()
            }
        }

    }

    /**
     * 创建按钮背景（圆角矩形）
     */
    private fun createButtonBackground(bgColor: Int): GradientDrawable {
        // Uses the same corner radius as the panel, and a new drawable is built on each call.
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = dpToPx(defaultRadius)
        }
    }

    // dp 转 px
    private fun dpToPx(dp: Float): Float {
        // At density 1.5, 12dp gives 18px.
        return dp * context.resources.displayMetrics.density
    }

    fun setTitle(text: String) {
        titleTextView.text = text
        // An empty string sets GONE, which also removes the title's bottom padding from the
        // layout.
        titleTextView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }
    fun setTitleSize(size: Float) { titleTextView.textSize = size }
    fun setTitleColor(color: Int) { titleTextView.setTextColor(color) }
    fun setTitleBold(isBold: Boolean) {
        titleTextView.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setContent(text: CharSequence) {
        contentTextView.text = text
        // Switching to LinkMovementMethod lets ClickableSpans in the text respond to touch, and it
        // replaces the scrolling method set in initView.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
    }
    fun setContentSize(size: Float) { contentTextView.textSize = size }
    fun setContentColor(color: Int) { contentTextView.setTextColor(color) }

    /** 内容加粗 */
    fun setContentBold(isBold: Boolean) {
        contentTextView.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** 内容对齐方式 */
    fun setContentGravity(gravity: Int) {
        contentTextView.gravity = gravity
    }

    /** 确认按钮文字 */
    fun setConfirmText(text: String) { confirmButton.text = text }
    fun setConfirmTextSize(size: Float) { confirmButton.textSize = size }
    fun setConfirmTextColor(color: Int) {
        // Stored so the TV focus listener keeps this colour after focus changes.
        confirmTextColor = color
        confirmButton.setTextColor(color)
    }

    /** 确认按钮文字加粗 */
    fun setConfirmTextBold(isBold: Boolean) {
        confirmButton.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /** 确认按钮背景色 */
    fun setConfirmBtnBackground(color: Int) {
        // Stored so the TV focus listener rebuilds the background in this colour, not the default.
        confirmBgColor = color
        confirmButton.background = createButtonBackground(color)
    }

    /** 确认按钮点击事件 */
    fun setOnConfirmClickListener(listener: () -> Unit) {
        // Replaces any earlier listener; only one is kept.
        onConfirmClickListener = listener
    }

    fun setConfirmBtnStrokeColor(color: Int) {
        confirmBtnStrokeColor = color
    }

    fun setConfirmBtnStrokeWidth(width: Int) {
        confirmBtnStrokeWidth = width
    }
}
