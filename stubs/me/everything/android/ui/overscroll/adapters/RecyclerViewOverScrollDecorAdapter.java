// Stand-in for overscroll-decor's RecyclerViewOverScrollDecorAdapter: tells the decorator whether the
// RecyclerView sits at its top or bottom edge.
package me.everything.android.ui.overscroll.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewOverScrollDecorAdapter {
    protected final RecyclerView mRecyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public View getView() {
        return mRecyclerView;
    }

    /**
     * Always vertical here; the library follows the layout manager's orientation.
     */
    public boolean isInAbsoluteStart() {
        return !mRecyclerView.canScrollVertically(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !mRecyclerView.canScrollVertically(1);
    }
}
