/*
 * Shows a NewKeyboardView for the given entry above Save and Cancel buttons, and hands the keys
 * checked there to the listener set with setUserSaveEditListener. Save passes the view's selected
 * map and Cancel calls cancelEdit. Both buttons close the dialog even when no listener is set. The
 * dialog registers itself with DialogUtils so that the pad's teardown can close it.
 */
package com.controller.newkeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.controller.input.virtualController.entity.NewKeyboardEntry;
import com.controller.ui.DialogUtils;

/** Picks keyboard keys for a new pad key in edit mode (Save or Cancel). */
public class KeyBoardDialog extends Dialog {
    private NewKeyboardView.UserSaveEditListener mUserSaveEditListener;

    public KeyBoardDialog(Activity activity, NewKeyboardEntry entry) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final NewKeyboardView keyboardView = new NewKeyboardView(activity, entry);
        root.addView(keyboardView);
        LinearLayout actions = new LinearLayout(activity);
        Button save = new Button(activity);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserSaveEditListener != null) {
                    // The map handed over is the view's own field as getSelected returns it, so it
                    // reflects every toggle made before Save.
                    mUserSaveEditListener.saveEdit(keyboardView.getSelected());
                }
                dismiss();
            }
        });
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserSaveEditListener != null) {
                    mUserSaveEditListener.cancelEdit();
                }
                dismiss();
            }
        });
        actions.addView(save);
        actions.addView(cancel);
        root.addView(actions);
        setContentView(root);
        DialogUtils.getInstance().track(this);
    }

    public void setUserSaveEditListener(NewKeyboardView.UserSaveEditListener listener) {
        this.mUserSaveEditListener = listener;
    }
}
