/*
 * Replaces the smooth scroll that this layout manager starts with a scroller of its own, while
 * keeping normal linear layout. Each call to smoothScrollToPosition builds a new
 * FixedSpeedSmoothScroller that moves at a fixed speed per pixel and stops with the target row at
 * the top.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A new scroller is built for each request because a smooth scroller is started once with
        // a single target.
        RecyclerView.SmoothScroller smoothScroller = new FixedSpeedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private final class FixedSpeedSmoothScroller extends LinearSmoothScroller {

        public FixedSpeedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public final PointF computeScrollVectorForPosition(int targetPosition) {
            // Gives the direction toward the target using the outer layout manager, which knows
            // the orientation and the current first child.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel: at densityDpi 160 this is 50 / 160 = 0.3125 ms, so a
            // 1000 pixel scroll takes about 313 ms.
            return 50f / (float) displayMetrics.densityDpi;
        }

        @Override
        protected final int getVerticalSnapPreference() {
            // Vertical scrolls end with the target's top edge lined up with the list's top edge.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
