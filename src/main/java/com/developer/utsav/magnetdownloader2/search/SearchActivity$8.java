/*
 * Drawer item long-press: closes the right drawer and, 250 ms later, opens results for that item
 * through a posted runnable. Returning true marks the long press as consumed.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class SearchActivity$8 implements BaseQuickAdapter.OnItemLongClickListener {
    final SearchActivity activity;

    SearchActivity$8(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        activity.rightDrawer.closeDrawer();
        activity.drawerRecycler.postDelayed(new SearchActivity$8$1(this, position), 250L);
        return true;
    }
}
