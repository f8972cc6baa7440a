/*
 * Forwards each navigation drawer item click to the activity's onDrawerItemClicked with the
 * clicked position, and always returns true to report it handled.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;

final class SearchActivity$27 implements Drawer.OnDrawerItemClickListener {
    final SearchActivity activity;

    SearchActivity$27(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemClick(View view, int pos, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
        activity.onDrawerItemClicked(pos);
        // we have consumed the event
        return true;
    }
}
