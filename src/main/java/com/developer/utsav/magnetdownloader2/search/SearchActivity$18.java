/*
 * Runnable that pauses the activity's search by calling onSearchPaused with true.
 */
package com.developer.utsav.magnetdownloader2.search;

final class SearchActivity$18 implements Runnable {
    final SearchActivity activity;

    SearchActivity$18(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onSearchPaused(true);
    }
}
