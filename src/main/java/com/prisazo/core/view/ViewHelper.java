/*
 * Static helpers that attach focus listeners to views, where the plain focus listener is set only
 * when forced or when running on TV.
 */
package com.prisazo.core.view;

import android.view.View;

import com.prisazo.core.utils.AppBaseUtils;

/**
 * View辅助类
 */

public class ViewHelper {


    private ViewHelper() {

    }

    /**
     * Registers the one listener for both events, so clicks reach the same callback as focus
     * changes.
     */
    public static void setOnFocusClickListener(View view, OnFocusClickListener mOnFocusChangeListener) {

        view.setOnFocusChangeListener(mOnFocusChangeListener);
        view.setOnClickListener(mOnFocusChangeListener);

    }


    public static void setOnFocusChangeListener(View view, View.OnFocusChangeListener mOnFocusChangeListener) {

        setOnFocusChangeListener(view, mOnFocusChangeListener, false);

    }

    /**
     * With mForce false on a non-TV device nothing is set, and any existing listener stays.
     */
    public static void setOnFocusChangeListener(View view, View.OnFocusChangeListener mOnFocusChangeListener, boolean mForce) {

        if (mForce) {
            view.setOnFocusChangeListener(mOnFocusChangeListener);
        } else if (AppBaseUtils.isTV()) {
            view.setOnFocusChangeListener(mOnFocusChangeListener);
        }
    }
}
