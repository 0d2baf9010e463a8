/*
 * Grid layout manager that, when focus cannot move further down, keeps focus on the current view
 * and scrolls the RecyclerView down by a fixed 200dp. The scroll is smooth or instant, as
 * setSmoothScroll chooses. The RecyclerView it scrolls is the one given to the constructor or, if
 * there is none, the nearest RecyclerView ancestor of the focused view. Other directions use the
 * default grid behaviour.
 */
package com.prisazo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisazo.core.utils.DensityUtils;

public class CustomGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "CustomGridLayoutManager";
    /**
     * Optional scroll target, set only by the three-argument constructor; when it is set, the
     * ancestor lookup is skipped.
     */
    private RecyclerView mRecyclerView;
    private boolean issmoothScroll = true;//是否平滑滚动

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    public CustomGridLayoutManager(Context context, int spanCount, RecyclerView recyclerView) {
        super(context, spanCount);
        mRecyclerView = recyclerView;
    }

    public CustomGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setSmoothScroll(boolean smoothScroll) {
        issmoothScroll = smoothScroll;
    }

    @Nullable
    @Override
    public View onFocusSearchFailed(@NonNull final View focused, final int direction, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {

        // Only the down direction is handled here; returning focused rather than null keeps focus
        // where it is while content scrolls in beneath it.
        if (View.FOCUS_DOWN == direction) {

            // focused may be a view inside an item; the item that holds it has the position.
            if (getPosition(findContainingItemView(focused)) < getItemCount()) {

                RecyclerView recyclerView = mRecyclerView == null ?  getParentRecyclerView(focused) : mRecyclerView;

                if (recyclerView != null) {

                    int stepy = DensityUtils.dip2px(200);
                    if (issmoothScroll) {

                        recyclerView.smoothScrollBy(0, stepy);
                    } else {
                        recyclerView.scrollBy(0, stepy);

                    }
                } else {

                    Log.e(TAG, "onFocusSearchFailed " + focused.getId());
                }

            }

            return focused;

        }

        return super.onFocusSearchFailed(focused, direction, recycler, state);
    }

    /**
     * Walks up the parent chain recursively and returns the first RecyclerView found, or null once
     * a parent is not a View, as at the window root.
     */
    private RecyclerView getParentRecyclerView(View view) {

        if (view.getParent() instanceof RecyclerView) {

            return (RecyclerView) view.getParent();
        }

        if (view.getParent() instanceof View) {

            return getParentRecyclerView((View) view.getParent());
        }

        return null;
    }

}
