/*
 * Handles the floating search bar's actions. A tapped history suggestion opens ResultsActivity
 * directly, passing that suggestion's id and text. A submitted query calls the activity's
 * performSearch with false.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.content.Intent;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

final class SearchActivity$10 implements FloatingSearchView.OnSearchListener {
    final SearchActivity activity;

    SearchActivity$10(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuggestionClicked(SearchSuggestion suggestion) {
        MyHelper.hideKeyboard(activity);

        // The cast requires every suggestion shown in this view to be a SearchSuggestionItem; any
        // other type throws ClassCastException.
        SearchActivity.SearchSuggestionItem historySuggestion
                = (SearchActivity.SearchSuggestionItem) suggestion;

        Intent resultActivity = new Intent(activity.myApplication, ResultsActivity.class);
        resultActivity.putExtra("stringKey", 2);
        resultActivity.putExtra("intKey", historySuggestion.id);
        resultActivity.putExtra("hintKey", historySuggestion.body);
        activity.startActivity(resultActivity);
        // Focus is cleared after the results screen is started, so the bar is not left focused
        // behind it.
        activity.searchView.clearSearchFocus();
    }

    @Override
    public final void onSearchAction(String currentQuery) {
        activity.performSearch(false);
    }
}
