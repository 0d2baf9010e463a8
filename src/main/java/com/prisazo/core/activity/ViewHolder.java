/*
 * Wraps one view in a final field; instances come only from create, which does not check for null.
 */
package com.prisazo.core.activity;

import android.view.View;

/**
 * 弹窗内容视图的持有者（PrisazoBaseDialogFragment.convertView 使用）
 */
public class ViewHolder {
    public final View mConvertView;

    private ViewHolder(View view) {
        mConvertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }
}
