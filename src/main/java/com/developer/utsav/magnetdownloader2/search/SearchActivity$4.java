/*
 * Pause/resume toggle on the right drawer: it closes the drawer, then resumes the search if the
 * loader is paused, and otherwise calls onSearchPaused with false.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

final class SearchActivity$4 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$4(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rightDrawer.closeDrawer();
        if (activity.loader.paused) {
            // resume search
            activity.onSearchResumed();
        } else {
            // stop the search
            activity.onSearchPaused(false);
        }
    }
}
