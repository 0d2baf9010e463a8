/*
 * Shows and hides the soft keyboard for an EditText in an Activity, logging each outcome through
 * the bridge service. showInputMethod moves its work onto the UI thread and focuses the field. It
 * then posts a second step to the view, so the keyboard request runs only after the focus change
 * has been queued. hideInputMethod clears focus and hides the keyboard by the field's window
 * token.
 */
package com.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.draletro.core.api.APIFactory;

public class KeyboardManager {
    private static final String TAG = "KeyboardManager";

    /**
     * A null activity or field is logged and ignored, so callers get no exception and no keyboard.
     */
    public static void showInputMethod(final Activity activity, final EditText editText) {
        APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "showInputMethod");
        if (activity == null || editText == null) {
            APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "showInputMethod: falied activity/editText null");
            return;
        }

        // Focus and input-method calls touch the view, so this block runs directly when already on
        // the main thread and otherwise goes through runOnUiThread.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm == null) {
                    APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "showInputMethod: falied imm null");
                    return;
                }

                // Posting defers the request to a later pass of the view's message queue. Focus is
                // checked again there because it may have moved in the meantime.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!editText.hasFocus()) {
                            editText.requestFocus();
                        }

                        // restartInput makes the input method rebind to this field before the show
                        // request is made.
                        imm.restartInput(editText);

                        // 首先尝试SHOW_IMPLICIT，不行再尝试SHOW_FORCED
                        boolean success = imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        // SHOW_IMPLICIT can be refused by the input method, so SHOW_FORCED is the
                        // second attempt and its result is the one logged.
                        if (!success) {
                            success = imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }

                        // FLAG_ALT_FOCUSABLE_IM on the window inverts how the window interacts
                        // with the input method, so its state is logged to help explain a failed
                        // show. A missing window logs flags as 0x0.
                        int flags = 0;
                        if (activity.getWindow() != null) {
                            flags = activity.getWindow().getAttributes().flags;
                        }
                        boolean altIm = (flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) != 0;
                        APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "showInputMethod: " + (success ? "suucess" : "falied") + ", hasFocus=" + editText.hasFocus() + ", altIm=" + altIm + ", flags=0x" + Integer.toHexString(flags));
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Unlike showInputMethod, neither argument is null-checked and the call is not moved to the UI
     * thread. Without a window token the field is not attached to a window, so nothing is hidden
     * and an error is logged instead.
     */
    public static void hideInputMethod(Activity activity, EditText mEditText) {
        APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "hideInputMethod");
        final InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEditText.getWindowToken() != null) {
            mEditText.clearFocus();
            boolean suscess = inputMethodManager.hideSoftInputFromWindow(
                    mEditText.getWindowToken(), 0);
            APIFactory.getIGamePadBridgeService().debugLog("InputTextDialog", "hideInputMethod" + 1 + ": " + (suscess ? "suucess" : "falied"));
        } else {
            APIFactory.getIGamePadBridgeService().errorLog("InputTextDialog", "editText.getWindowToken()  null");
        }
    }
}
