/*
 * Handles the queued torrents button in SearchActivity's right drawer. It always closes the
 * drawer, then either posts OpenQueuedTorrentsTask on the button to run 250 ms later or shows the
 * no-torrents toast. queuedTorrents is read without a null check, so it must exist when the button
 * is clicked.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

/**
 * Queued torrents button. It closes the right drawer first, then opens results if anything is
 * queued, or else shows a toast.
 */
final class QueuedTorrentsClickListener implements View.OnClickListener {
    final SearchActivity activity;

    QueuedTorrentsClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.rightDrawer.closeDrawer();
        if (activity.myApplication.queuedTorrents.size() > 0) {
            // we will wait for drawer animation to complete
            activity.queuedTorrentsButton.postDelayed(new OpenQueuedTorrentsTask(this), 250L);
        } else {
            MyHelper.showToast(v.getContext(), R.string.no_torrents_yet);
        }
    }
}
