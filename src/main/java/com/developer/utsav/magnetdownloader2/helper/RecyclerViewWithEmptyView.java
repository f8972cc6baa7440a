/*
 * Swaps a RecyclerView with an empty view: when the adapter reports zero items, the empty view is
 * shown and the list is set to GONE, and otherwise the reverse. An observer registered on the
 * current adapter rechecks on full data changes, inserts and removals. setAdapter moves the
 * observer from the old adapter to the new one. Both setAdapter and setEmptyView recheck, so they
 * can be called in either order.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewWithEmptyView extends RecyclerView {
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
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

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyViewVisibility() {
        // Nothing changes until both an empty view and an adapter are set.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean isViewEmpty = (getAdapter().getItemCount() == 0);
        emptyView.setVisibility(isViewEmpty ? View.VISIBLE : View.GONE);
        setVisibility(isViewEmpty ? View.GONE : View.VISIBLE);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();

        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        updateEmptyViewVisibility();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyViewVisibility();
    }
}
