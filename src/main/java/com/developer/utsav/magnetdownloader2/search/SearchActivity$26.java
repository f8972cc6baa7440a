package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.mikepenz.materialdrawer.a_2;

/**
 * Click handler attached to the drawer. It always closes the drawer and reports the click as
 * handled.
 */
final class SearchActivity$26 implements a_2.d {
    final SearchActivity activity;

    SearchActivity$26(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a(View view) {
        // hide the drawer if shown
        activity.drawer.c();
        view.postDelayed(new SearchActivity$26$1(this), 250L);
        // consume the event
        return true;
    }
}
