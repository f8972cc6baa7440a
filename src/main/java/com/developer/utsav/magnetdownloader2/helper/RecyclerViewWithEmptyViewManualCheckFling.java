/*
 * Works like the empty-view RecyclerView, but judges emptiness from the data list of a
 * BaseQuickAdapter. It uses INVISIBLE instead of GONE, so both views keep their layout space. Only
 * setAdapterHelper stores that adapter. Plain setAdapter moves the observer but leaves the stored
 * adapter unchanged, so the check then reads the earlier one or does nothing. Vertical flings are
 * also slowed.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * This is an extension of RecyclerView that can be bound to a View to show when the list is empty.
 */
public class RecyclerViewWithEmptyViewManualCheckFling extends RecyclerView {
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyViewVisibility();
        }
    };

    private View emptyView;

    private BaseQuickAdapter quickAdapter;

    public RecyclerViewWithEmptyViewManualCheckFling(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyViewManualCheckFling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyViewManualCheckFling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyViewVisibility() {
        if (emptyView == null || quickAdapter == null) {
            return;
        }
        // Reads getData().size() rather than getItemCount, so the result follows the data list
        // even when the item count differs.
        boolean isViewEmpty = (quickAdapter.getData().size() == 0);
        setVisibility(isViewEmpty ? INVISIBLE : VISIBLE);
        emptyView.setVisibility(isViewEmpty ? VISIBLE : INVISIBLE);
    }


    @Override
    public void setAdapter(Adapter _adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(_adapter);
        if (_adapter != null) {
            _adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyViewVisibility();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyViewVisibility();

    }

    public void setAdapterHelper(BaseQuickAdapter baseQuickAdapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        // Calls super.setAdapter directly, skipping this class's override, so the visibility check
        // runs only once, after quickAdapter is assigned.
        super.setAdapter(baseQuickAdapter);
        if (baseQuickAdapter != null) {
            baseQuickAdapter.registerAdapterDataObserver(dataObserver);
        }
        this.quickAdapter = baseQuickAdapter;
        updateEmptyViewVisibility();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        // Vertical fling speed is cut to 60 percent and truncated, so 5000 px/s becomes 3000;
        // horizontal speed is unchanged.
        return super.fling(velocityX, (int) (velocityY * 0.6));
    }
}
