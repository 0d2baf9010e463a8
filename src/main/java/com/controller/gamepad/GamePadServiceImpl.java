/*
 * Exposes the gamepad service by forwarding every call to a delegate created on first use. The
 * delegate is GamePadServiceImplProxy when APIFactory.shouldUseLite() is true, and GamePadManager
 * otherwise. While no delegate exists, queries return fallbacks: false, null, 70 for alpha, 100
 * for scale and -1 for mouse values. onDestroy tears the delegate down and clears it, so a later
 * call builds a new one and checks shouldUseLite again. The dismiss methods and onDestroy skip
 * lazy(), so they never create a delegate.
 */
package com.controller.gamepad;

import android.content.res.Resources;
import android.view.View;

import com.controller.data.GamePadDataCenter;
import com.controller.input.virtualController.entity.ProvideVirtualControlEntity;
import com.controller.listener.OnGamePadFinishListener;
import com.controller.manager.GamePadManager;
import com.draletro.core.api.APIFactory;

import java.util.List;

public class GamePadServiceImpl implements IGamePadService {
    /**
     * Volatile so that a thread passing the unlocked null check in lazy() sees a fully constructed
     * delegate.
     */
    private volatile IGamePadService mGamePadManager;

    /**
     * Double-checked creation: the second null check inside the class-wide lock stops two threads
     * that raced past the first check from each building a delegate. The lite/full choice is made
     * only here, so it stays fixed until onDestroy clears the field.
     */
    private void lazy() {
        if (mGamePadManager == null) {
            synchronized (GamePadServiceImpl.class){
                if(mGamePadManager==null){
                    if (APIFactory.shouldUseLite()) {
                        mGamePadManager = new GamePadServiceImplProxy();
                    } else {
                        mGamePadManager = new GamePadManager();
                    }
                }
            }

        }
    }

    public GamePadServiceImpl() {

    }

    /**
     * A null listener is forwarded as is; how the delegate treats it is up to that implementation.
     */
    @Override
    public void showGamePad() {
        showGamePad(null);
    }

    @Override
    public void showGamePad(OnGamePadFinishListener listener) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showGamePad(listener);
        }
    }

    @Override
    public void loadControllerInfoAndDisplay() {
        loadControllerInfoAndDisplay(null);
    }

    @Override
    public void loadControllerInfoAndDisplay(OnGamePadFinishListener listener) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.loadControllerInfoAndDisplay(listener);
        }
    }

    @Override
    public void hideGamePad() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.hideGamePad();
        }
    }

    @Override
    public boolean isHideGamePad() {
        // Reports false when no delegate exists, although lazy() has just tried to create one.
        lazy();
        return mGamePadManager != null && mGamePadManager.isHideGamePad();
    }

    @Override
    public void startEditHandleMode() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.startEditHandleMode();
        }
    }

    @Override
    public List<ProvideVirtualControlEntity> getSupportMode() {
        lazy();
        return mGamePadManager != null ? mGamePadManager.getSupportMode() : null;
    }

    @Override
    public ProvideVirtualControlEntity getCurrentVirtualType() {
        lazy();
        return mGamePadManager != null ? mGamePadManager.getCurrentVirtualType() : null;
    }

    @Override
    public void setMouseEnable(boolean status) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setMouseEnable(status);
        }
    }

    @Override
    public boolean isMouseEnable() {
        lazy();
        return mGamePadManager != null && mGamePadManager.isMouseEnable();
    }

    /**
     * Returns false without calling lazy() or forwarding to the delegate.
     */
    @Override
    public boolean setAutoMouseMode() {
        return false;
    }

    @Override
    public void setVirtualControlAlpha(int alpha) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setVirtualControlAlpha(alpha);
        }
    }

    @Override
    public int getVirtualControlAlpha() {
        lazy();
        // 70 matches the value GamePadDataCenter reports for an alpha that was never set.
        return mGamePadManager != null ? mGamePadManager.getVirtualControlAlpha() : 70;
    }

    @Override
    public void setVirtualControlScale(int scale) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setVirtualControlScale(scale);
        }
    }

    @Override
    public int getVirtualControlScale() {
        lazy();
        // Falls back to the 100 percent default, which is a ratio of 1.0.
        return mGamePadManager != null ? mGamePadManager.getVirtualControlScale() : GamePadDataCenter.VIRTUAL_CONTROL_SCALE_DEFAULT;
    }

    @Override
    public void showKeyboard() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showKeyboard();
        }
    }

    @Override
    public void showInputText() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showInputText();
        }
    }

    @Override
    public void showLocalGameInput() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showLocalGameInput();
        }
    }

    @Override
    public void showPcGameInput() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showPcGameInput();
        }
    }

    @Override
    public void showAndroidGameInputTextMsg(String msg) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showAndroidGameInputTextMsg(msg);
        }
    }

    /**
     * No lazy() call, so dismissing before anything was shown, or after onDestroy, does nothing
     * and creates no delegate.
     */
    @Override
    public void dismissPcGameInput() {
        if (mGamePadManager != null) {
            mGamePadManager.dismissPcGameInput();
        }
    }

    @Override
    public void dismissAndroidGameInput() {
        if (mGamePadManager != null) {
            mGamePadManager.dismissAndroidGameInput();
        }
    }

    @Override
    public void showTvKeyboard() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showTvKeyboard();
        }
    }

    @Override
    public void hideTvKeyboard() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.hideTvKeyboard();
        }
    }

    @Override
    public void hideKeyboard() {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.hideKeyboard();
        }
    }

    @Override
    public boolean isKeyboardShowing() {
        lazy();
        return mGamePadManager != null && mGamePadManager.isKeyboardShowing();
    }

    @Override
    public void toggleDesc(boolean status) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.toggleDesc(status);
        }
    }

    @Override
    public boolean isDescShow() {
        lazy();
        return mGamePadManager != null && mGamePadManager.isDescShow();
    }

    @Override
    public void setMouseMode(int mode) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setMouseMode(mode);
        }
    }

    @Override
    public int getMouseMode() {
        lazy();
        // -1 is the "no delegate" result; getMouseSensitivity uses the same value.
        return mGamePadManager != null ? mGamePadManager.getMouseMode() : -1;
    }

    @Override
    public void showNameDesc(boolean status) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.showNameDesc(status);
        }
    }

    @Override
    public void setMouseSensitivity(int sensitivity) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setMouseSensitivity(sensitivity);
        }
    }

    @Override
    public int getMouseSensitivity() {
        lazy();
        return mGamePadManager != null ? mGamePadManager.getMouseSensitivity() : -1;
    }

    @Override
    public void setResource(Resources resources, String packageName) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setResource(resources, packageName);
        }
    }

    @Override
    public void setPluginPacketName(String pluginPacketName) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setPluginPacketName(pluginPacketName);
        }
    }

    /**
     * Destroys the delegate and clears the field, so the next call that uses lazy() creates a new
     * delegate rather than reusing the destroyed one.
     */
    @Override
    public void onDestroy() {
        if (mGamePadManager != null) {
            mGamePadManager.onDestroy();
            mGamePadManager = null;
        }
    }

    /**
     * Passes the key and all four values straight through; this class does not interpret them.
     */
    @Override
    public void debug_set(String key, Object firstValue, Object secondValue, Object thirdValue, Object fourthValue) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.debug_set(key, firstValue, secondValue, thirdValue, fourthValue);
        }
    }

    @Override
    public Object debug_get(String key) {
        lazy();
        // Null here means either that no delegate exists or that the delegate itself returned
        // null.
        return mGamePadManager != null ? mGamePadManager.debug_get(key) : null;
    }

    @Override
    public void setOnTouchCallback(View.OnTouchListener onTouchCallback) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setOnTouchCallback(onTouchCallback);
        }
    }

    @Override
    public void setVirtualControlType(ProvideVirtualControlEntity controlEntity) {
        lazy();
        if (mGamePadManager != null) {
            mGamePadManager.setVirtualControlType(controlEntity);
        }
    }
}
