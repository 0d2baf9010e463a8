/*
 * Builds a general-purpose dialog whose layout and view binding come from the caller: create it,
 * then chain setLayoutId and setConvertListener before showing, since getLayoutId and convertView
 * read those values when the view is built.
 */
package com.prisazo.service.business.dialog;

import android.os.Bundle;

import com.prisazo.core.activity.PrisazoBaseDialogFragment;
import com.prisazo.core.activity.ViewHolder;

public class ActiveDialogFragment extends PrisazoBaseDialogFragment {
    private ViewConvertListener convertListener;

    public static ActiveDialogFragment create() {
        return new ActiveDialogFragment();
    }

    @Override
    public int getLayoutId() {
        // Returns the inherited layoutId field, which setLayoutId fills.
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, PrisazoBaseDialogFragment dialog) {
        // With no listener set, the inflated layout is shown without any binding.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public ActiveDialogFragment setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public ActiveDialogFragment setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
