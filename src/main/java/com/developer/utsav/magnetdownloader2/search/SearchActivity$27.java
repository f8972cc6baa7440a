package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.mikepenz.materialdrawer.c_2;

final class SearchActivity$27 implements c_2.a {
    final SearchActivity activity;

    SearchActivity$27(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a(View view, int pos, com.mikepenz.materialdrawer.c.a.a drawerItem) {
        // Only the position is forwarded; the view and the drawer item are ignored.
        activity.onDrawerItemClicked(pos);
        // we have consumed the event
        return true;
    }
}
