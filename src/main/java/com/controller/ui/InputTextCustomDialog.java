package com.controller.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.draletro.core.api.APIFactory;

/**
 * Text entry for a local game, under the given title. A GBK game reads the text packet unencrypted.
 */
public class InputTextCustomDialog extends InputTextPcDialog {
    private final boolean isGBK;

    public InputTextCustomDialog(Activity activity, boolean isGBK, String title) {
        super(activity);
        this.isGBK = isGBK;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void send(String text) {
        APIFactory.getKeyInput().sendEditorText(text, !isGBK);
    }
}
