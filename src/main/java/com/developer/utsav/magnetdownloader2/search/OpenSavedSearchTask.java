/*
 * Opens ResultsActivity for the saved search and runs on the main thread through View.postDelayed.
 * It sends the same extras as the queued torrents launch, plus stringKey2 with the saved search
 * title, and starts the activity from the search activity.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.content.Intent;

final class OpenSavedSearchTask implements Runnable {
    final SavedSearchClickListener outer;

    OpenSavedSearchTask(SavedSearchClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Intent resultActivity = new Intent(outer.activity.myApplication, ResultsActivity.class);
        resultActivity.putExtra("stringKey", 1);
        // The saved search name is read when the task runs, not when the click happened.
        resultActivity.putExtra("stringKey2",
                outer.activity.savedSearch.title);
        // intKey is sent only while a search is running.
        if (SearchActivity.isSearching) {
            resultActivity.putExtra("intKey", 1);
        }
        outer.activity.startActivity(resultActivity);
    }
}
