/*
 * Holds two RecyclerView helpers: an adapter that caps how many rows it reports, and a scroll
 * listener that calls onHide or onShow once the user has scrolled more than 20 px in one
 * direction.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.developer.utsav.magnetdownloader2.R;

public final class MyHelperWithoutHugo {
    public abstract static class LimitableRecyclerAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

        /**
         * Static, so one cap applies to every subclass; with 8 items and the default of 5,
         * getItemCount returns 5.
         */
        public static int maxItemCount = 5;

        public LimitableRecyclerAdapter() {
            super(R.layout.items_detail, null);
        }

        @Override
        public int getItemCount() {
            int originalCount = this.getData().size();
            return originalCount > maxItemCount ? maxItemCount : originalCount;
        }

    }

    public abstract static class ScrollDirectionListener extends RecyclerView.OnScrollListener {
        public int scrollDistance = 0;
        public boolean isShown = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The check runs before this event's dy is added, so the callback fires on the event
            // after the total passes 20. Only scrolling away from the current state adds to the
            // total, and the total resets only when the state switches.
            if (scrollDistance > 20 && isShown) {
                onHide();
                isShown = false;
                scrollDistance = 0;
            } else if (scrollDistance < -20 && !isShown) {
                onShow();
                isShown = true;
                scrollDistance = 0;
            }

            if ((isShown && dy > 0) || (!isShown && dy < 0)) {
                scrollDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }
}
