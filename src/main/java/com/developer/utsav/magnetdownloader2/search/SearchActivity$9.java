/*
 * Links the search bar's left menu button to the navigation drawer: opening the menu opens the
 * drawer, and closing the menu closes it.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.arlib.floatingsearchview.FloatingSearchView;

final class SearchActivity$9 implements FloatingSearchView.OnLeftMenuClickListener {
    final SearchActivity activity;

    SearchActivity$9(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuOpened() {
        activity.drawer.openDrawer();
    }

    @Override
    public final void onMenuClosed() {
        activity.drawer.closeDrawer();
    }
}
