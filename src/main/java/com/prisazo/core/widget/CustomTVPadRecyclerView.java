/*
 * FrameLayout that inflates and holds a single RecyclerView and sets its focus and nested
 * scrolling for TV versus touch devices. It forwards adapter, layout manager, nested scrolling and
 * scroll-to-position calls to that RecyclerView.
 */
package com.prisazo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prisazo.core.AppConstants;
import com.prisazo.core.utils.AppBaseUtils;
import com.prisazo.service.core.R;

public class CustomTVPadRecyclerView extends FrameLayout {


    private RecyclerView mRecyclerView;

    public CustomTVPadRecyclerView(@NonNull Context context) {
        this(context, null);

    }

    public CustomTVPadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomTVPadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        // The layout's root must be a RecyclerView for this cast; inflating with a null parent
        // means the root's layout_ attributes are not applied.
        mRecyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tv_pad_view, null);
        addView(mRecyclerView);
        // Focus goes to item views first; the RecyclerView itself takes focus only when no
        // descendant does.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mRecyclerView.setFocusable(AppConstants.isGlobleDefaultTouch());
        mRecyclerView.setNestedScrollingEnabled(!AppBaseUtils.isTV());

    }


    public RecyclerView getRecyclerView() {

        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (getRecyclerView() != null) {
            getRecyclerView().setAdapter(adapter);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (getRecyclerView() != null) {
            getRecyclerView().setLayoutManager(layoutManager);
        }
    }

    /**
     * Forwarded only to the inner RecyclerView, without calling super; the null check covers calls
     * made before init has run.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {

        if (getRecyclerView() != null) {
            getRecyclerView().setNestedScrollingEnabled(enabled);
        }
    }


    public void scrollToPosition(int position) {

        if (getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(position);
        }
    }


}
