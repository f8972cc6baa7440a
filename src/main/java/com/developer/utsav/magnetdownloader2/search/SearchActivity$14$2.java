/*
 * Single-choice callback for the group dialog. It writes the label and the picked group name onto
 * the filter text view and renders any icon codes in that text. It also saves the picked position
 * as the view's tag, which the next dialog preselects. Returning true accepts the pick.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.widget.TextView;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.Iconics;

final class SearchActivity$14$2 implements MaterialDialog.ListCallbackSingleChoice {
    final SearchActivity$14 outer;

    SearchActivity$14$2(SearchActivity$14 outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence categoryName) {
        outer.textView.setText(outer.label + "\n"
                + categoryName);
        // apply the icons to the text view
        Iconics.IconicsBuilder builder = new Iconics.IconicsBuilder();
        builder.ctx(outer.textView.getContext());
        builder.on(outer.textView).build();
        outer.textView.setTag(position);
        return true;
    }
}
