/*
 * Sends focus changes and clicks into one callback, and reports a click as gaining focus so
 * handlers treat both alike.
 */
package com.prisazo.core.view;

import android.view.View;

/**
 * 同时兼容焦点监听以及点击焦点
 */

public abstract class OnFocusClickListener implements View.OnFocusChangeListener, View.OnClickListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        OnFocusChangeClick(v, hasFocus);
    }

    @Override
    public void onClick(View v) {

        OnFocusChangeClick(v, true);
    }

    public abstract void OnFocusChangeClick(View v, boolean hasFocus);
}
