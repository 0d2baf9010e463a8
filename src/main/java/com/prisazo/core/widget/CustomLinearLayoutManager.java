/*
 * Linear layout manager that changes what happens when a focus search fails. Moving right keeps
 * focus on the current view, and moving down keeps focus while scrolling a RecyclerView by 100dp
 * at once. To decide whether to scroll, it finds the focused view's item position in its nearest
 * RecyclerView ancestor and in the one passed to the constructor. It then compares each position
 * with that RecyclerView's adapter size. All other directions fall back to the default search.
 */
package com.prisazo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisazo.core.utils.DensityUtils;
import com.prisazo.game.utils.LogUtils;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "CustomLinearLayoutManager";
    /**
     * Optional outer RecyclerView; when it is set, it is both a second place to test the item
     * position and the view that gets scrolled.
     */
    private RecyclerView mRecyclerView;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, RecyclerView recyclerView) {
        super(context);
        mRecyclerView = recyclerView;
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Nullable
    @Override
    public View onFocusSearchFailed(@NonNull View focused, int focusDirection, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {

        LogUtils.e(TAG, "onFocusSearchFailed " + focused.getId() + " " + focusDirection + "  " + View.FOCUS_DOWN);
        // Requesting focus again on the same view and returning it stops focus from leaving the
        // list to the right.
        if (View.FOCUS_RIGHT == focusDirection) {

            focused.requestFocus();
            return focused;

        }

        if (View.FOCUS_DOWN == focusDirection) {

            RecyclerView recyclerView = getParentRecyclerView(focused);

            // the own RecyclerView is only checked when the nearest parent one has no further item
            if (getTargetPos(focused, recyclerView) < getFocusedItemCount(recyclerView)
                    || getTargetPos(focused, mRecyclerView) < getFocusedItemCount(mRecyclerView)) {
                RecyclerView targetRecyclerView = mRecyclerView == null ? getParentRecyclerView(focused) : mRecyclerView;
                if (targetRecyclerView != null) {
                    targetRecyclerView.scrollBy(0, DensityUtils.dip2px(100));
                } else {

                    Log.e(TAG, "onFocusSearchFailed " + focused.getId());
                }

            }
            return focused;


        }

        return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    }

    private RecyclerView getParentRecyclerView(View view) {

        if (view.getParent() instanceof RecyclerView) {

            return (RecyclerView) view.getParent();
        }

        if (view.getParent() instanceof View) {

            return getParentRecyclerView((View) view.getParent());
        }

        return null;
    }


    /**
     * Adapter size of the given RecyclerView, or 0 when the view or its adapter is null.
     */
    private int getFocusedItemCount(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        int size = adapter != null ? adapter.getItemCount() : 0;
        return size;
    }


    /**
     * Climbs from the view towards the root until it reaches a child that carries RecyclerView
     * layout params and whose parent is recyclerView, then returns that child's position through
     * getPosition; a null view ends the climb with getItemCount().
     */
    private int getTargetPos(View view, RecyclerView recyclerView) {

        if (view == null) {
            return getItemCount();
        }

        View parent;

        if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            if (view.getParent() == recyclerView) {

                return getPosition(view);
            }
            parent = (View) view.getParent();
            return getTargetPos(parent, recyclerView);

        }

        parent = (View) view.getParent();
        return getTargetPos(parent, recyclerView);
    }


}
