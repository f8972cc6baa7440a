/*
 * Drawer item click: closes the right drawer and posts the main list scroll on the website
 * recycler 250 ms later. The clicked position travels to the scroll inside the runnable.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class SearchActivity$7 implements BaseQuickAdapter.OnItemClickListener {
    final SearchActivity activity;

    SearchActivity$7(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        activity.rightDrawer.closeDrawer();
        // wait for animation to finish
        activity.websiteRecycler.postDelayed(new SearchActivity$7$1(this, position), 250L);
    }
}
