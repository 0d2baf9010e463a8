/*
 * Detects soft keyboard show and hide by measuring the decor view's visible frame on each global
 * layout and comparing it with a remembered baseline height. A single instance is kept in a static
 * field; setListener rebuilds it when the activity's decor view changes and installs the new
 * callback each time. Static state holds the real screen height used to reject unlikely frames and
 * a rotation flag that forces a new baseline. A further switch is on by default and suppresses
 * callbacks until setDisableCallback(false).
 */
package com.controller.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.controller.data.GamePadDataCenter;
import com.controller.utils.SyUtils;
import com.draletro.core.api.APIFactory;
import com.draletro.core.bridge.IGamePadBridgeService;

/**
 * 监听软键盘的弹出和隐藏。软键盘的弹出会导致Activity分辨率发生变化
 */
public class SoftKeyBoardListener {
    /**
     * Height changes up to this many pixels are not treated as a keyboard.
     */
    private static final int KEYBOARD_HEIGHT_THRESHOLD_PX = 200;
    private static SoftKeyBoardListener sInstance;
    //根视图当前可见高度
    private int rootViewVisibleHeight;
    /**
     * While true, layouts still update the baseline, but no show or hide callback or data-center
     * update happens.
     */
    private static boolean mDisableCallback = true;
    /**
     * Set by refreshHeight so the next layout takes a new baseline instead of reporting a change.
     */
    private static boolean isRotate = false;

    /**
     * Full screen height from setListener or refreshHeight; a hide resets the baseline to it.
     */
    private static int mActualHeight = 0;

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
            this.onSoftKeyBoardChangeListener = listener;
    }

    private SoftKeyBoardListener(Activity activity) {
        //获取rootView
        rootView = activity.getWindow().getDecorView();

        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        //调整模式设为 SOFT_INPUT_ADJUST_RESIZE
        softInputMode = (softInputMode & ~(0xf0)) | (0x10);
        // With resize mode, the keyboard reduces the window's visible height, which the layout
        // listener compares.
        activity.getWindow().setSoftInputMode(softInputMode);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == rootView) {
                    return;
                }
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout after setListener (baseline 0) or after a rotation only records
                // the baseline.
                if (rootViewVisibleHeight == 0||isRotate) {
                    rootViewVisibleHeight = visibleHeight;
                    isRotate = false;
                    return;
                }
                //根视图显示高度没有变化，可以不看光软键盘
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                //用mActualHeight判断是否为真实高度
                if (visibleHeight - mActualHeight > KEYBOARD_HEIGHT_THRESHOLD_PX) {
                    return;
                }
                // A jump larger than half the screen height is skipped unless the system is in
                // landscape.
                if (Math.abs(rootViewVisibleHeight - visibleHeight) > mActualHeight/2) {
                    if (!SyUtils.isSysLandscape()){
                        return;
                    }
                }
                // 键盘高度（显示<-->隐藏）
                int keyboardHeight = rootViewVisibleHeight - visibleHeight;

                if (Math.abs(keyboardHeight) <= KEYBOARD_HEIGHT_THRESHOLD_PX) {
                    // 键盘高度过小，则直接退出,更新高度，使得键盘显示能用过滤掉
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Example with mActualHeight 1080 and baseline 1080: visible 600 gives 480, a show
                // of 480 and baseline 600; going back to 1080 gives -480, a hide of 480 and a
                // baseline reset to 1080.
                if (keyboardHeight > KEYBOARD_HEIGHT_THRESHOLD_PX) {
                    // 软键盘弹出
                    APIFactory.getIGamePadBridgeService().waterLog(InputText.TAG,"keyBoardShow height: " + rootViewVisibleHeight + " -> " + visibleHeight + ", delta=" + keyboardHeight);
                    if (null != onSoftKeyBoardChangeListener) {
                        if (!mDisableCallback) {
                            onSoftKeyBoardChangeListener.keyBoardShow(keyboardHeight);
                            GamePadDataCenter.getInstance().setKeyboardShow(true);
                        }
                    }
                    // The baseline moves even when callbacks are disabled, so the next hide is
                    // measured from the keyboard-up height.
                    rootViewVisibleHeight = visibleHeight;
                } else {
                    // 软键盘收起
                    APIFactory.getIGamePadBridgeService().waterLog(InputText.TAG,"keyBoardHide height: " + rootViewVisibleHeight + " -> " + visibleHeight + ", delta=" + (-keyboardHeight));
                    if (null != onSoftKeyBoardChangeListener) {
                        if (!mDisableCallback) {
                            onSoftKeyBoardChangeListener.keyBoardHide(-keyboardHeight);
                            GamePadDataCenter.getInstance().setKeyboardShow(false);
                        }
                    }
                    // Reset to the recorded screen height rather than to the measured one.
                    rootViewVisibleHeight = mActualHeight;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Removes the layout listener only if the observer is still alive, then drops the references
     * and zeroes the baseline.
     */
    private void detach() {
        if (rootView != null && layoutListener != null) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
        }
        onSoftKeyBoardChangeListener = null;
        rootView = null;
        layoutListener = null;
        rootViewVisibleHeight = 0;
    }

    public static void refreshHeight(){
        // Re-reads the screen height and marks a rotation so the next layout re-baselines.
        setActualHeight(SyUtils.getResolutionHeight(APIFactory.getIGamePadBridgeService().getContext()));
        isRotate = true;
    }

    private static void setActualHeight(int mActualHeight) {
        APIFactory.getIGamePadBridgeService().waterLog(InputText.TAG,"setActualHeight: " + mActualHeight);
        SoftKeyBoardListener.mActualHeight = mActualHeight;
    }

    public static void setListener(Activity activity, int actualHeight,
                                   OnSoftKeyBoardChangeListener listener) {
        // Does nothing without an activity window. The same decor view keeps its instance; a
        // different one detaches the old listener before a new instance is built.
        if (activity != null && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            if (sInstance != null) {
                if (sInstance.rootView != decorView) {
                    sInstance.detach();
                    sInstance = new SoftKeyBoardListener(activity);
                }
            } else {
                sInstance = new SoftKeyBoardListener(activity);
            }
            setActualHeight(actualHeight);
            // Zeroing the baseline makes the next layout record a new baseline instead of
            // reporting a change.
            sInstance.rootViewVisibleHeight = 0;
            sInstance.setOnSoftKeyBoardChangeListener(listener);
        }
    }

    /**
     * 禁用输入法 UI 回调和焦点管理的总开关
     * 默认禁用（true），需要输入时必须显式设置为 false
     */
    public static void setDisableCallback(boolean disable) {
        mDisableCallback = disable;
        APIFactory.getIGamePadBridgeService().debugLog(InputText.TAG, "setDisableCallback: " + disable);
    }

    /**
     * 检查回调是否已被禁用（用于判断输入法焦点拦截状态）
     */
    public static boolean isCallbackDisabled() {
        return mDisableCallback;
    }

    /**
     * Drops the instance and resets static state, including switching callbacks back off.
     */
    public static void clear() {
        if (sInstance != null) {
            sInstance.detach();
            sInstance = null;
        }
        isRotate = false;
        mActualHeight = 0;
        mDisableCallback = true;
    }
}
