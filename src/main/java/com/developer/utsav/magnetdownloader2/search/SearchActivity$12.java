/*
 * Child-view click on a website row: stores the clicked position as the drawer recycler's tag,
 * then opens results for the website at that position in the website adapter.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

final class SearchActivity$12 implements BaseQuickAdapter.OnItemChildClickListener {
    final SearchActivity activity;

    SearchActivity$12(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter ada, View view, int pos) {
        activity.drawerRecycler.setTag(pos);
        TorrentWebsite website = (TorrentWebsite) activity.websiteAdapter.getItem(pos);
        activity.openResults(website);
    }
}
