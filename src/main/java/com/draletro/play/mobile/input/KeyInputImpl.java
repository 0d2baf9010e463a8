/*
 * Forwards editor text and Android key codes to the remote stream through the input sender held by
 * PlayerControl. Text is cut to 100 characters and wrapped as an encrypted or plain packet. System
 * keys go out as key-event packets, while Escape, Delete and usually Back go out as two keyboard
 * inputs, the second posted 50 ms later on the main thread. Each path returns without sending when
 * no input sender exists.
 */
package com.draletro.play.mobile.input;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.controller.manager.KeyboardTranslatorManager;
import com.draletro.core.api.ScreenTimeoutHelper;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerControl;

public class KeyInputImpl implements KeyInput {

    /**
     * A translation result of 0 means the key has no mapping, and nothing is sent. Otherwise the
     * key goes out with 0x03, then with 0x04 from a main-thread post delayed by 50 ms, using the
     * sender captured at this call.
     */
    private void pressKey(PlayerControl.InputSender inputSender, int keyCode) {
        final short key = KeyboardTranslatorManager.translate(keyCode);
        if (key == 0 || inputSender == null) {
            return;
        }
        inputSender.sendKeyboardInput2(key, (byte) 0x03, (byte) 0);
        AppExecutors.mainThread().execute(() -> {
            inputSender.sendKeyboardInput2(key, (byte) 0x04, (byte) 0);
        }, 50);
    }

    @Override
    public void sendEditorText(CharSequence text) {
        sendEditorText(text,true);
    }

    @Override
    public void sendEditorText(CharSequence text,boolean isEncrypt) {
        // text must be non-null, because toString runs before the empty check.
        String content = text.toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        byte[] bytes;
        // Only the first 100 characters are kept, but getBytes uses the default charset, so 100
        // non-ASCII characters can encode to more than 100 bytes.
        if (content.length() >= 100) {
            bytes = content.substring(0, 100).getBytes();
        } else {
            bytes = content.getBytes();
        }
        byte[] sendBytes;
        if(isEncrypt){
            sendBytes = ControlPacketBuilder.buildEncryptedTextPacket(bytes);
        }else{
            sendBytes = ControlPacketBuilder.buildPlainTextPacket(bytes);
        }
        PlayerControl.InputSender inputSender = PlayerControl.getInstance().getInputSender();
        if (inputSender == null) {
            return;
        }
        inputSender.sendData(sendBytes);
    }

    @Override
    public void sendKeyEvent(int keyCode) {
        PlayerControl.InputSender inputSender = PlayerControl.getInstance().getInputSender();
        if (inputSender == null) {
            return;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_NOTIFICATION:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_CAMERA:
                byte[] sendBytes = ControlPacketBuilder.buildKeyEventPacket(keyCode);
                inputSender.sendData(sendBytes);
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back becomes a translated Escape unless isGameTypeTwo is true; in that case it
                // is sent as a key-event packet like the system keys above.
                if(!ScreenTimeoutHelper.isGameTypeTwo()) {
                    pressKey(inputSender, KeyEvent.KEYCODE_ESCAPE);
                }else{
                byte[] sendBytes1 = ControlPacketBuilder.buildKeyEventPacket(keyCode);
                inputSender.sendData(sendBytes1);
            }
            break;
            case KeyEvent.KEYCODE_ESCAPE:
                pressKey(inputSender, KeyEvent.KEYCODE_ESCAPE);
                break;

            case KeyEvent.KEYCODE_DEL:
                // Delete is sent with the raw Android key code cast to short, skipping the
                // translation that pressKey applies. Any code not listed in this switch falls to
                // default and is ignored.
                inputSender.sendKeyboardInput2((short) keyCode, (byte) 0x03, (byte) 0);
                AppExecutors.mainThread().execute(() -> {
                    inputSender.sendKeyboardInput2((short) keyCode, (byte) 0x04, (byte) 0);
                }, 50);
                break;
            default:
                break;
        }
    }
}
