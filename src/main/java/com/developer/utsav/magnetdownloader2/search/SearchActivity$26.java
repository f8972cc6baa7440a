/*
 * Account header click handler that closes the navigation drawer and, 250 ms later, posts an empty
 * runnable on the clicked view. Returning true reports the click as consumed.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

final class SearchActivity$26 implements AccountHeader.OnAccountHeaderSelectionViewClickListener {
    final SearchActivity activity;

    SearchActivity$26(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onClick(View view, IProfile profile) {
        // hide the drawer if shown
        activity.drawer.closeDrawer();
        view.postDelayed(new SearchActivity$26$1(this), 250L);
        // consume the event
        return true;
    }
}
