/*
 * Click handler that resumes the search only while the loader reports it is paused; during a
 * running search, a click does nothing.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;

final class SearchActivity$23 implements View.OnClickListener {
    final SearchActivity activity;

    SearchActivity$23(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view1) {
        if (activity.loader.paused) {
            // resume search
            activity.onSearchResumed();
        }
    }
}
