/*
 * Click handler that closes the right drawer and then aborts the current search through
 * onSearchAborted.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

final class SearchActivity$5 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$5(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rightDrawer.closeDrawer();
        activity.onSearchAborted();
    }
}
