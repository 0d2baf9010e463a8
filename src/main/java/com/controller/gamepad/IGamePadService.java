/*
 * Declares the game-pad and on-screen input operations the host uses. These cover showing, hiding
 * and loading the game pad with an optional finish callback, and choosing and tuning the virtual
 * control's type, alpha and scale. They also cover mouse mode and sensitivity, keyboard and
 * text-input dialogs, resources, teardown, and key-based debug access. GamePadServiceImplProxy
 * implements it by forwarding each call to a service obtained from DexContext.
 */
package com.controller.gamepad;

import android.content.res.Resources;
import android.view.View;

import com.controller.input.virtualController.entity.ProvideVirtualControlEntity;
import com.controller.listener.OnGamePadFinishListener;

import java.util.List;

public interface IGamePadService {
     void showGamePad();

     void showGamePad(OnGamePadFinishListener callBack);

     void loadControllerInfoAndDisplay();

     /**
      * In GamePadServiceImplProxy only the most recent callBack is kept and notified, and the
      * service is called only while none is stored.
      */
     void loadControllerInfoAndDisplay(OnGamePadFinishListener callBack);

     void hideGamePad();

     boolean isHideGamePad();

     void startEditHandleMode();

     /**
      * GamePadServiceImplProxy returns null when its service is absent and otherwise a list that
      * may be empty.
      */
     List<ProvideVirtualControlEntity> getSupportMode();

     ProvideVirtualControlEntity getCurrentVirtualType();

     void setVirtualControlType(ProvideVirtualControlEntity entity);

     void setMouseEnable(boolean enable);

     boolean isMouseEnable();

     void setVirtualControlAlpha(int alpha);

     int getVirtualControlAlpha();

     void setVirtualControlScale(int scale);

     int getVirtualControlScale();

     void showKeyboard();

     @Deprecated
     void showInputText();

     void showLocalGameInput();

     void showPcGameInput();

     void showAndroidGameInputTextMsg(String msg);

     /** The control stream's input dismiss (message 36) for a PC game: closes the PC text dialog. */
     void dismissPcGameInput();

     /** The control stream's input dismiss for an Android game: hides the device keyboard. */
     void dismissAndroidGameInput();

     void showTvKeyboard();

     void hideTvKeyboard();

     void hideKeyboard();

     boolean isKeyboardShowing();

     void toggleDesc(boolean show);

     boolean isDescShow();

     void setMouseMode(int mode);

     int getMouseMode();

     boolean setAutoMouseMode();

     void setResource(Resources resources, String packetName);

     void setPluginPacketName(String pluginPacketName);

     void showNameDesc(boolean show);

     void setMouseSensitivity(int sensitivity);

     int getMouseSensitivity();

     void onDestroy();

     void debug_set(String key, Object firstValue, Object secondValue, Object thirdValue, Object fourthValue);

     Object debug_get(String key);

     void setOnTouchCallback(View.OnTouchListener callback);
}
