/*
 * Runnable that puts a website on screen: it adds the website's current results to the
 * application's queued torrents and adds the website to the main adapter. It then tells the drawer
 * adapter a row was inserted.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.developer.utsav.magnetdownloader2.helper.MyHelper;

final class SearchActivity$19 implements Runnable {
    final SearchActivity activity;
    final TorrentWebsite website;

    SearchActivity$19(SearchActivity activity, TorrentWebsite website) {
        this.activity = activity;
        this.website = website;
    }

    @Override
    public final void run() {
        // if activity is finishing, don't bother working with recyclers
        if (activity.isFinishing()) {
            return;
        }
        try {
            activity.myApplication.queuedTorrents.addAll(website.currentTorrentList);
            activity.websiteAdapter.addData(website);
            // The index is the last position of websites: with 3 entries it notifies position 2.
            // Any exception in these steps is reported rather than rethrown.
            activity.drawerAdapter.notifyItemInserted(activity.websites.size() - 1);
        } catch (Exception e) {
            MyHelper.reportError(e, "Error adding TorrentWebsite in main & drawer recycler view", true);
        }
    }
}
