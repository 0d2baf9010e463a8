/*
 * Builds a modal alert in code, with a single confirm button. The constructor calls initView,
 * which creates the rounded white panel, the centred message text and the full-width button, then
 * sizes the dialog window. Because the views exist once construction ends, the public setters work
 * any time after new, before or after show. Outside touches and the back key do not close the
 * dialog. A confirm click runs the optional callback and then dismisses.
 */
package com.prisazo.game.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class CustomDialog extends Dialog {

    // region UI
    private Runnable onConfirmClickListener;
    private TextView contentTextView;
    private TextView confirmButton;
    // endregion UI

    // region 默认参数
    private final float defaultRadius = 12; // dp
    private final float defaultPadding = 20; // dp
    private final float defaultButtonHeight = 48; // dp
    private final float defaultContentSize = 16; // sp
    private final float defaultButtonTextSize = 16; // sp
    private final int defaultContentColor = Color.parseColor("#666666");
    private final String defaultConfirmText = "确定";
    private final int defaultConfirmColor = Color.WHITE;
    private final int defaultConfirmBgColor = Color.parseColor("#2196F3");
    // endregion


    public CustomDialog(Context context) {
        super(context);
        initView();
        // Together with the empty onBackPressed, this leaves the confirm button as the user's way
        // to close the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        LinearLayout rootLayout = new LinearLayout(this.getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Converted once and reused for both the panel and the button corners; at density 3.0, 12
        // dp gives 36 px.
        float radius = dpToPx(defaultRadius);
        int paddingPx = (int) dpToPx(defaultPadding);

        // 圆角背景 + 边距
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(Color.WHITE);
        bgDrawable.setCornerRadius(radius);
        rootLayout.setBackground(bgDrawable);
        rootLayout.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // 2. 初始化提示内容TextView（居中显示，和确定按钮对齐）
        contentTextView = new TextView(this.getContext());
        contentTextView.setTextSize(defaultContentSize);
        contentTextView.setTextColor(defaultContentColor);
        contentTextView.setGravity(Gravity.CENTER);
        // The 24 dp bottom padding separates the message from the button, since both sit in the
        // same vertical layout.
        contentTextView.setPadding(0, 0, 0, (int) dpToPx(24));
        rootLayout.addView(contentTextView);

        // 3. 初始化确定按钮
        confirmButton = new TextView(this.getContext());
        confirmButton.setText(defaultConfirmText);
        confirmButton.setTextSize(defaultButtonTextSize);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);

        // 宽占满父布局，和内容对齐
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 宽按钮撑满
                (int) dpToPx(defaultButtonHeight) // 高度保持固定
        );
        confirmButton.setLayoutParams(buttonParams);

        // 4. 按钮背景
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setShape(GradientDrawable.RECTANGLE);
        buttonBg.setColor(defaultConfirmBgColor);
        // setCornerRadii takes four x/y pairs, one per corner. Filling all eight entries rounds
        // every corner of the button by the same radius as the panel.
        float[] radii = new float[8];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        buttonBg.setCornerRadii(radii);
        confirmButton.setBackground(buttonBg);

        // 5. 按钮点击事件
        confirmButton.setOnClickListener(view -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.run();
            }
            dismiss();
        });
        rootLayout.addView(confirmButton);

        setContentView(rootLayout);
        // 7. 弹窗位置和宽度调整
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width is 80% of the screen width in pixels, truncated; a 1080 px wide display gives
            // 864 px.
            layoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5f; // 半透明背景
            getWindow().setAttributes(layoutParams);
            // A transparent window background lets only the rounded bgDrawable show behind the
            // content.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * dp转px
     */
    private float dpToPx(float dp) {
        // Multiplies by the display density without rounding, and callers cast to int where pixels
        // must be whole; 20 dp at density 2.75 gives 55.0.
        return dp * this.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Overridden with an empty body so the back key does nothing while the dialog is up.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
        return;
    }


    /*****************************************************************************************/
    // region 暴露的自定义方法
    /****************************************************************************************/

    /**
     * 设置提示内容
     */
    public void setContent(String content) {
        contentTextView.setText(content);
    }

    /**
     * 设置内容文字大小
     */
    public void setContentSize(float sizeSp) {
        // Takes a value in sp, the same unit as defaultContentSize.
        contentTextView.setTextSize(sizeSp);
    }

    /**
     * 设置内容文字颜色
     */
    public void setContentColor(@ColorInt int color) {
        contentTextView.setTextColor(color);
    }

    /**
     * 设置确定按钮文字
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * 设置确定按钮文字大小
     */
    public void setConfirmTextSize(float sizeSp) {
        confirmButton.setTextSize(sizeSp);
    }

    /**
     * 设置确定按钮文字颜色
     */
    public void setConfirmTextColor(@ColorInt int color) {
        confirmButton.setTextColor(color);
    }

    /**
     * 设置确定按钮点击事件
     */
    public void setOnConfirmClickListener(Runnable listener) {
        // Replaces any earlier callback; passing null makes the button only dismiss.
        this.onConfirmClickListener = listener;
    }


}
