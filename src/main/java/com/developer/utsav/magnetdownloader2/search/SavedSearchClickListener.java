/*
 * Closes SearchActivity's right drawer. Only when queuedTorrents is non-empty does it post
 * OpenSavedSearchTask on the saved search button, 250 ms later. With nothing queued the click ends
 * there, with no message.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

/**
 * Saved search button. It closes the right drawer, then after a delay opens results, but only when
 * torrents are queued.
 */
final class SavedSearchClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SavedSearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rightDrawer.closeDrawer();
        if (activity.myApplication.queuedTorrents.size() > 0) {
            // wait for drawer animation to complete
            activity.savedSearchButton.postDelayed(new OpenSavedSearchTask(this), 250L);
        }
    }
}
