/*
 * Bottom-anchored dialog hosting an on-screen KeyboardView driven by a KeyboardInputController.
 * The main constructor builds the view and binds the controller to it, then adds an optional
 * change listener and opens on the English letter layout. It sizes the window to the full display
 * width and 42% of its height. The constructor and hide check that a controller is bound and throw
 * IllegalStateException otherwise.
 */
package com.controller.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.controller.gamepad.R;
import com.controller.keyboard.KeyboardInputController;
import com.controller.keyboard.engine.KeyBoardType;
import com.controller.keyboard.view.KeyboardView;
import com.controller.keyboard.view.OnKeyboardChangedListener;

import java.lang.ref.WeakReference;

public class LightPlayKeyboardDialog extends Dialog {


    /**
     * Held weakly so the dialog does not keep the context reachable; it stays empty unless the
     * main constructor sets it.
     */
    private WeakReference<Context> mContext = new WeakReference<>(null);
    private KeyboardInputController mController;
    private KeyboardView mKeyboardView;

    /**
     * Applies only the keyboard theme; attrs and defStyleAttr are not used, and no keyboard view
     * or controller is created.
     */
    public LightPlayKeyboardDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, R.style.LPKeyboardStyle);
    }

    public LightPlayKeyboardDialog(Context context, OnKeyboardChangedListener iKeyboardInterface) {
        super(context, R.style.LPKeyboardStyle);
        this.mContext = new WeakReference<>(context);
        setCanceledOnTouchOutside(false);
        this.mKeyboardView = new KeyboardView(context, null);
        if (mController == null) {
            this.mController = KeyboardInputController.with(this.mKeyboardView);
        }

        if (iKeyboardInterface != null) {
            this.mKeyboardView.addKeyboardChangedListener(iKeyboardInterface);
        }

        checkAttachedController();
        if (mKeyboardView != null) {
            mKeyboardView.update(KeyBoardType.EY_BOARD_LETTER_EN);
        }
        // 初始化WindowMenager.LayoutParams
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        final int width = window.getWindowManager().getDefaultDisplay().getWidth(); //获取屏幕宽度
        // Example: a 1080-pixel display height gives (int)(1080 * 0.42f) = 453.
        final int height = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.42f);
        setContentView(this.mKeyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        window.setAttributes(layoutParams);
    }



    /**
     * 构造函数
     */
    public LightPlayKeyboardDialog(Context context) {
        this(context, null);
    }

    private KeyboardInputController checkAttachedController() {
        if (mController == null) {
            throw new IllegalStateException("Try attach() first");
        }
        return mController;
    }

    @Override
    public void show() {
        super.show();
    }

    public void showEnStatus(){
        if (mKeyboardView != null) {
            mKeyboardView.refreshUi(false,false);
        }
    }

    @Override
    public void hide() {
        super.hide();
        checkAttachedController();
    }

    public void showFocus() {
        this.mKeyboardView.showFirstFocus();
    }
}
