package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

final class SearchActivity$6 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$6(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rightDrawer.c();
        // Closes the right drawer, then opens the dialog for adding a new site.
        activity.createDrawerDialogNewSite();
    }
}
