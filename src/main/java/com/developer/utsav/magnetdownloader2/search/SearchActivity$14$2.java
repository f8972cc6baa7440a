package com.developer.utsav.magnetdownloader2.search;

import android.widget.TextView;

import com.afollestad.materialdialogs.f;
import com.mikepenz.iconics.a_2;

/**
 * Single-choice callback. Shows the picked category under the label and stores its position as the
 * tag, replacing -1 or -2.
 */
final class SearchActivity$14$2 implements f.f_2 {
    final SearchActivity$14 outer;

    SearchActivity$14$2(SearchActivity$14 outer) {
        this.outer = outer;
    }

    @Override
    public final boolean a(int position, CharSequence categoryName) {
        outer.textView.setText(outer.label + "\n"
                + categoryName);
        // apply the icons to the text view
        a_2.a builder = new a_2.a();
        builder.a = outer.textView.getContext();
        builder.a((TextView) outer.textView).a();
        // A non-negative tag means a specific list entry is selected.
        outer.textView.setTag(position);
        return true;
    }
}
