package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

/**
 * Queued torrents button. It closes the right drawer first, then opens results if anything is
 * queued, or else shows a toast.
 */
final class SearchActivity$2 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.rightDrawer.closeDrawer();
        if (activity.myApplication.queuedTorrents.size() > 0) {
            // we will wait for drawer animation to complete
            activity.queuedTorrentsButton.postDelayed(new SearchActivity$2$1(this), 250L);
        } else {
            MyHelper.showToast(v.getContext(), R.string.no_torrents_yet);
        }
    }
}
