/*
 * Opens ResultsActivity for the queued torrents once the drawer delay has passed. It builds the
 * intent on the application context and starts it from the search activity. Unlike the saved
 * search launch, it sends no stringKey2.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.content.Intent;

final class OpenQueuedTorrentsTask implements Runnable {
    final QueuedTorrentsClickListener outer;

    OpenQueuedTorrentsTask(QueuedTorrentsClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Intent resultActivity = new Intent(outer.activity.myApplication, ResultsActivity.class);
        // stringKey 1 is shared with the saved search launch; intKey is added only while
        // isSearching is set.
        resultActivity.putExtra("stringKey", 1);
        if (SearchActivity.isSearching) {
            resultActivity.putExtra("intKey", 1);
        }
        outer.activity.startActivity(resultActivity);
    }
}
