/*
 * Each time the search bar gains focus, its suggestion list is refilled from the activity's recent
 * suggestions; losing focus does nothing.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.arlib.floatingsearchview.FloatingSearchView;

final class SearchActivity$11 implements FloatingSearchView.OnFocusChangeListener {
    final SearchActivity activity;

    SearchActivity$11(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocus() {
        activity.searchView.swapSuggestions(activity.loadRecentSuggestions());
    }

    @Override
    public final void onFocusCleared() {
    }
}
