/*
 * Builds a rounded confirm/cancel dialog entirely in code. It has a title, a scrolling content
 * text and a row of two buttons, all sized against the screen. initView runs once from the
 * constructor: it creates every view, links the views for D-pad focus, and installs callbacks that
 * move the highlighted look between the buttons as focus changes. The highlight is drawn by
 * swapping each button's background and text colour, so focus alone decides which button looks
 * selected. The public setters restyle views that already exist, and each button runs its stored
 * listener and then dismisses the dialog.
 */
package com.prisazo.base.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class CustomDialog(context: Context) : Dialog(context) {

    // --- 默认值 ---
    private val defaultRadius = 12f
    /**
     * Applied to all four sides of the root layout after conversion to pixels.
     */
    private val defaultPadding = 20f
    private val defaultButtonHeight = 48f
    /**
     * The 48 dp buttons sit inside this 68 dp row and are centred by its CENTER_VERTICAL gravity.
     */
    private val defaultButtonContainerHeight = 68f

    private val defaultTitleSize = 18f
    private val defaultContentSize = 16f
    private val defaultButtonTextSize = 16f

    private val defaultTitleColor = Color.parseColor("#333333")
    private val defaultContentColor = Color.parseColor("#666666")

    private val defaultCancelText = "取消"
    private val defaultConfirmText = "确认"
    private val defaultCancelColor = Color.parseColor("#666666")
    private val defaultConfirmColor = Color.WHITE
    private val defaultCancelBgColor = Color.parseColor("#F5F5F5")
    private val defaultConfirmBgColor =  Color.parseColor("#2196F3")
    private val defaultStrokeColor = Color.parseColor("#D3D3D3")

    private val defaultContentGravity = Gravity.CENTER

    // --- 控件 ---
    private lateinit var titleTextView: TextView
    /**
     * Besides showing the text, its two callbacks are set at the end of initView to feed focus
     * into the button highlight logic.
     */
    private lateinit var contentTextView: FocusableLinkTextView
    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView

    // --- 回调 ---
    private var onConfirmClickListener: (() -> Unit)? = null
    private var onCancelClickListener: (() -> Unit)? = null

    /**
     * Holds cancel and then confirm. Every highlight loop walks only these two entries and
     * compares them by identity.
     */
    private val selectableButtons = mutableListOf<TextView>()
    private var cancelBtnStrokeColor = defaultStrokeColor
    private var confirmBtnStrokeColor = defaultStrokeColor
    /**
     * Null means no caller colour. In that case applySelectedState falls back to white when a
     * button is selected and to the default cancel grey otherwise.
     */
    private var cancelTextColor: Int? = null
    private var confirmTextColor: Int? = null
    private var confirmBtnStrokeWidth = 4
    private var cancelBtnStrokeWidth = 4

    /**
     * Property initializers run in declaration order, so every field above is ready before
     * initView uses it. Moving this block above them would leave selectableButtons and the colours
     * uninitialised.
     */
    init {
        initView()
    }

    private fun initView() {
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.WHITE)
                cornerRadius = dpToPx(defaultRadius)
            }
            // For example, 20 dp at density 3.0 gives 60 px of padding on each side.
            val padding = dpToPx(defaultPadding).toInt()
            setPadding(padding, padding, padding, padding)
        }

        // 标题
        titleTextView = TextView(context).apply {
            textSize = defaultTitleSize
            setTextColor(defaultTitleColor)
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, dpToPx(16f).toInt())
        }
        rootLayout.addView(titleTextView)

        // 内容容器
        val contentScrollView = ScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f // 占据剩余空间权重
            ).apply {
                // 设置ScrollView的高度为屏幕的40%
                height = (context.resources.displayMetrics.heightPixels * 0.4).toInt()
            }
            // Keeps D-pad focus off the scroll container so it can land on the text inside.
            isFocusable = false
        }

        // 内容
        contentTextView = FocusableLinkTextView(context).apply {
            textSize = defaultContentSize
            setTextColor(defaultContentColor)
            gravity = defaultContentGravity
            // Only in effect until setContent runs, which switches to LinkMovementMethod.
            movementMethod = ScrollingMovementMethod.getInstance()
            setPadding(0, 0, 0, dpToPx(24f).toInt())
            isFocusable = true // 内容区域可以获取焦点
        }
        contentScrollView.addView(contentTextView)
        rootLayout.addView(contentScrollView)

        // 按钮容器
        val buttonLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(defaultButtonContainerHeight).toInt()
            )
            gravity = Gravity.CENTER_VERTICAL
            // Each of the three spacers takes 0.15 of the weight and each button takes 0.85.
            weightSum = 2f
        }

        val spacerLeft = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.15f
            )
        }
        buttonLayout.addView(spacerLeft)

        // 取消按钮
        cancelButton = TextView(context).apply {
            text = defaultCancelText
            textSize = defaultButtonTextSize
            setTextColor(defaultCancelColor)
            gravity = Gravity.CENTER
            // A generated id is required because setupFocusNavigation links the buttons through
            // nextFocus*Id.
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(defaultButtonHeight).toInt(),
                0.85f
            )
            background = roundedDrawable(defaultCancelBgColor)
            isFocusable = true
            // The caller's callback runs first and the dialog is dismissed afterwards, even when
            // no callback is set.
            setOnClickListener {
                onCancelClickListener?.invoke()
                dismiss()
            }
            // A focus gain or loss on either button re-evaluates both buttons, so exactly one or
            // neither is highlighted.
            setOnFocusChangeListener { _, _ -> refreshSelectionByFocus() }
        }
        selectableButtons.add(cancelButton)

        buttonLayout.addView(cancelButton)
        val spacerMid = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.15f
            )
        }
        buttonLayout.addView(spacerMid)


        // 确认按钮
        confirmButton = TextView(context).apply {
            text = defaultConfirmText
            textSize = defaultButtonTextSize
            setTextColor(defaultConfirmColor)
            gravity = Gravity.CENTER
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(defaultButtonHeight).toInt(),
                0.85f
            )
            background = roundedDrawable(defaultConfirmBgColor)
            isFocusable = true
            setOnClickListener {
                onConfirmClickListener?.invoke()
                dismiss()
            }
            setOnFocusChangeListener { _, _ -> refreshSelectionByFocus() }
        }
        selectableButtons.add(confirmButton)

        buttonLayout.addView(confirmButton)
        val spacerRight = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.15f
            )
        }
        buttonLayout.addView(spacerRight)

        rootLayout.addView(buttonLayout)

        // Must run after both buttons exist and have their generated ids.
        setupFocusNavigation()

        setContentView(rootLayout)

        // Width is 80% of the screen, for example 864 px on a screen 1080 px wide. Assigning flags
        // replaces every existing flag with FLAG_DIM_BEHIND alone.
        window?.let { it.attributes = it.attributes.apply {
            width = (it.context.resources.displayMetrics.widthPixels  * 0.8).toInt()
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.5f
        }
            // A transparent window background lets the root layout's rounded corners show.
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // 设置边界监听器
        contentTextView.onReachBottomBoundary = {
            confirmButton.requestFocus()
        }

        // While the content has focus, neither button is highlighted. When the content loses
        // focus, the highlight follows whichever button now holds focus.
        contentTextView.onContentFocusChanged = { hasFocus ->
            if (hasFocus) {
                // 内容有焦点时，按钮都不选中
                selectableButtons.forEach { btn ->
                    applySelectedState(btn, false)
                }
            } else {
                refreshSelectionByFocus()
            }
        }
        // Gives confirm the highlighted look before any view has focus.
        selectOnly(confirmButton)
        // The first post waits until the window is laid out before requesting focus, and the
        // nested post retries if nothing gained focus. A later setOnShowListener call on this
        // dialog replaces this listener and loses that initial focus.
        setOnShowListener {
            confirmButton.post {
                confirmButton.requestFocus()
                // 再次确保焦点
                confirmButton.post {
                    if (currentFocus == null) {
                        confirmButton.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * 设置焦点导航规则
     */
    private fun setupFocusNavigation() {
        // Left and right move between the two buttons, up from either button goes to the content,
        // and down from the content goes to confirm.
        cancelButton.nextFocusRightId = confirmButton.id
        cancelButton.nextFocusUpId = contentTextView.id

        confirmButton.nextFocusLeftId = cancelButton.id
        confirmButton.nextFocusUpId = contentTextView.id

        contentTextView.nextFocusDownId = confirmButton.id
    }

    // -------- 按钮选中刷新机制 --------
    private fun selectOnly(target: TextView) {
        selectableButtons.forEach { b -> applySelectedState(b, b === target) }
    }

    private fun refreshSelectionByFocus() {
        val focused = currentFocus
        // The identity check rejects the content view, which is also a TextView, so only the two
        // buttons count as a focused selection.
        if (focused is TextView && selectableButtons.any { it === focused }) {
            selectableButtons.forEach { btn ->
                applySelectedState(btn, btn === focused)
            }
        } else {
            selectableButtons.forEach { btn ->
                applySelectedState(btn, false)
            }
        }
    }

    /**
     * Selected always uses the confirm look and unselected always the cancel look, whichever
     * button it is. A text colour from setCancelTextColor or setConfirmTextColor stays on its
     * button in both.
     */
    private fun applySelectedState(v: TextView, selected: Boolean) {
        // Any view other than the confirm button reads the cancel colour.
        val customTextColor = if (v === confirmButton) confirmTextColor else cancelTextColor
        if (selected) {
            v.background = roundedDrawable(defaultConfirmBgColor)
            v.setTextColor(customTextColor ?: Color.WHITE)
        } else {
            v.background = roundedDrawable(defaultCancelBgColor)
            v.setTextColor(customTextColor ?: defaultCancelColor)
        }
    }

    // -------- 圆角背景 --------
    private fun roundedDrawable(bgColor: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = dpToPx(defaultRadius)
        }

    /**
     * For example, 12 dp at density 2.0 gives 24 px.
     */
    private fun dpToPx(dp: Float): Float =
        dp * context.resources.displayMetrics.density

    // -------- 设置方法 --------
    fun setTitle(text: String) {
        titleTextView.text = text
    }

    /**
     * TextView.textSize is read in scale-independent pixels, so the same unit applies to every
     * size setter here.
     */
    fun setTitleSize(size: Float) {
        titleTextView.textSize = size
    }

    fun setTitleColor(color: Int) {
        titleTextView.setTextColor(color)
    }

    fun setTitleBold(isBold: Boolean) {
        titleTextView.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setContent(text: CharSequence) {
        contentTextView.text = text
        // Replaces the scrolling movement method so ClickableSpans respond. The view stays
        // focusable only when the text is Spanned and contains at least one ClickableSpan; plain
        // strings leave it unfocusable.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()

        // 检查内容是否包含链接
        val hasLinks = text is Spanned && text.getSpans(0, text.length, ClickableSpan::class.java)?.isNotEmpty() == true

        // 如果有链接，设置contentTextView可以获取焦点
        contentTextView.isFocusable = hasLinks
    }

    fun setContentSize(size: Float) {
        contentTextView.textSize = size
    }

    fun setContentColor(color: Int) {
        contentTextView.setTextColor(color)
    }

    fun setContentBold(isBold: Boolean) {
        contentTextView.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setCancelText(text: String) {
        cancelButton.text = text
    }

    fun setCancelTextSize(size: Float) {
        cancelButton.textSize = size
    }

    fun setCancelTextColor(color: Int) {
        // Stored so that the colour survives later highlight changes, and also applied at once.
        cancelTextColor = color
        cancelButton.setTextColor(color)
    }
    fun setCancelTextBold(isBold: Boolean) {
        cancelButton.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setConfirmText(text: String) {
        confirmButton.text = text
    }

    fun setConfirmTextSize(size: Float) {
        confirmButton.textSize = size
    }

    fun setConfirmTextColor(color: Int) {
        // Stored so that the colour survives later highlight changes, and also applied at once.
        confirmTextColor = color
        confirmButton.setTextColor(color)
    }

    fun setConfirmTextBold(isBold: Boolean) {
        confirmButton.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setContentGravity(gravity: Int) {
        contentTextView.gravity = gravity
    }

    fun setOnConfirmClickListener(listener: () -> Unit) {
        // Only one listener is kept, and each call replaces the previous one.
        onConfirmClickListener = listener
    }

    fun setOnCancelClickListener(listener: () -> Unit) {
        // Only one listener is kept, and each call replaces the previous one.
        onCancelClickListener = listener
    }

    fun setConfirmBtnStrokeColor(color: Int) {
        confirmBtnStrokeColor = color
    }

    fun setCancelBtnStrokeColor(color: Int) {
        cancelBtnStrokeColor = color
    }

    fun setConfirmBtnStrokeWidth(width: Int) {
        Log.d("DialogManager", "setConfirmBtnStrokeWidth: $width")
        confirmBtnStrokeWidth = width
    }

    fun setCancelBtnStrokeWidth(width: Int) {
        Log.d("DialogManager", "setCancelBtnStrokeWidth: $width")
        cancelBtnStrokeWidth = width
    }

}
