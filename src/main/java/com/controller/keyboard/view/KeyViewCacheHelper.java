/*
 * Keeps a KeyboardView's rows, and each row's KeyView children, at the counts a new layout needs.
 * Surplus views are trimmed from the end and missing ones are appended, so the views already there
 * are reused. Call recyclerKeyRows for the rows first, then recyclerKeyViewsInRow for each row.
 */
package com.controller.keyboard.view;

import android.view.View;

import com.controller.keyboard.engine.KeyBoardType;

/**
 * Reuses the keyboard's row and key views between layouts: adds the missing ones and removes the
 * extra ones.
 */
public class KeyViewCacheHelper {

    public void recyclerKeyRows(KeyboardView keyboardView, int rowCount, KeyBoardType keyBoardType) {
        // Removing from the end keeps the earlier rows at their index. For example, with 5 rows
        // and 4 needed, the last row goes.
        while (keyboardView.getChildCount() > rowCount) {
            keyboardView.removeViewAt(keyboardView.getChildCount() - 1);
        }
        // Kept rows are given the new type here; new rows get it through their constructor.
        for (int i = 0; i < keyboardView.getChildCount(); i++) {
            ((KeyRowLayout) keyboardView.getChildAt(i)).setKeyboardType(keyBoardType);
        }
        while (keyboardView.getChildCount() < rowCount) {
            keyboardView.addView(new KeyRowLayout(keyboardView.getContext(), keyBoardType));
        }
    }

    public void recyclerKeyViewsInRow(KeyRowLayout rowLayout, int keyCount, View.OnClickListener listener, KeyBoardType keyBoardType) {
        while (rowLayout.getChildCount() > keyCount) {
            rowLayout.removeViewAt(rowLayout.getChildCount() - 1);
        }
        while (rowLayout.getChildCount() < keyCount) {
            KeyView keyView = new KeyView(rowLayout.getContext());
            // Only newly created keys get this listener; reused keys keep the one they were made
            // with.
            keyView.setOnClickListener(listener);
            rowLayout.addView(keyView);
        }
    }
}
