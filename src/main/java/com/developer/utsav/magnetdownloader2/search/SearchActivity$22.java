package com.developer.utsav.magnetdownloader2.search;

import android.view.View;
import android.widget.AdapterView;

final class SearchActivity$22 implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchActivity$22(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        activity.clearActivatedItem();
        // highlight the clicked text
        view.setActivated(true);
        // The sort value goes under the view id key and the position under the default tag. Both
        // are set before searching so the new search sees them.
        activity.gridView.setTag(activity.gridView.getId(), activity.myApplication.sortOptions.get(pos).value);
        // keep the new position of sort order
        activity.gridView.setTag(pos);
        // start searching according to new order
        activity.performSearch(true);
    }
}
