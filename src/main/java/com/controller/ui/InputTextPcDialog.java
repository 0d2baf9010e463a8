package com.controller.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletro.core.api.APIFactory;

/**
 * Text entry for a PC game: the text typed here is sent to the game as one text packet when the user
 * presses Send or the keyboard's send key; an empty text sends nothing. The dialog closes after a
 * send, or when the game dismisses its input.
 */
public class InputTextPcDialog extends Dialog {
    private final EditText editText;
    protected final TextView titleView;

    public InputTextPcDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        editText = new EditText(activity);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button send = new Button(activity);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        root.addView(send);
        setContentView(root);
        DialogUtils.getInstance().track(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public void requestFocus() {
        editText.requestFocus();
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            send(text);
            editText.setText("");
        }
        dismiss();
    }

    /** The PC game gets the text as one encrypted text packet. */
    protected void send(String text) {
        APIFactory.getKeyInput().sendEditorText(text);
    }
}
