package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

final class SearchActivity$6 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$6(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rightDrawer.closeDrawer();
        // Closes the right drawer, then clears the search for a new one.
        activity.clearSearch();
    }
}
