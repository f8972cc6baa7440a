/*
 * Suggestion binding callback that gives every row of the search bar's suggestion list the same
 * icon: a FontAwesome history glyph, tinted with the application's icon colour and sized to 24dp.
 * The row's text, item and position are not used here.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

final class SearchActivity$13 implements SearchSuggestionsAdapter.OnBindSuggestionCallback {
    final SearchActivity activity;

    SearchActivity$13(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                   TextView textView, SearchSuggestion item, int itemPosition) {
        // every suggestion gets a history icon
        IconicsDrawable iconicsDrawable
                = new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_history)
                .color(activity.myApplication.iconColor)
                .sizeDp(24);
        // A new drawable is built for each bound row rather than shared between rows.
        leftIcon.setImageDrawable(iconicsDrawable);
    }
}
