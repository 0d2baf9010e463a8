/*
 * Finds each view of the dialog_coupon_down layout by id once and keeps it in a final field, so
 * dialog code reads fields instead of calling findViewById again; bind is the only way to create
 * one.
 */
package com.prisazo.service.databinding;

import android.view.View;
import android.widget.TextView;

import com.prisazo.service.R;

/**
 * View binding of layout dialog_coupon_down (written by hand: the Maven build has no view binding).
 */
public final class DialogCouponDownBinding {
    public final View root;
    public final TextView price;
    public final TextView overprice;
    public final TextView daojishi;
    public final View tvFqyh;
    public final View tvLjsy;
    public final View tvLjsyShouye;
    public final View close;
    public final View llFqyh;
    public final View oper;

    /**
     * findViewById gives null for an id missing from root's view tree, so every field can be null
     * when root is not this layout.
     */
    private DialogCouponDownBinding(View root) {
        this.root = root;
        price = root.findViewById(R.id.price);
        overprice = root.findViewById(R.id.overprice);
        daojishi = root.findViewById(R.id.daojishi);
        tvFqyh = root.findViewById(R.id.tvFqyh);
        tvLjsy = root.findViewById(R.id.tvLjsy);
        tvLjsyShouye = root.findViewById(R.id.tvLjsyShouye);
        close = root.findViewById(R.id.close);
        llFqyh = root.findViewById(R.id.llFqyh);
        oper = root.findViewById(R.id.oper);
    }

    public static DialogCouponDownBinding bind(View root) {
        return new DialogCouponDownBinding(root);
    }
}
