/*
 * Multi-choice callback for the custom site group dialog. When at least one site is checked, it
 * sets the filter text view to the label plus the custom group title, marks the view and closes
 * the dialog. With nothing checked it returns false and the dialog stays open.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;
import com.mikepenz.iconics.Iconics;

final class SearchActivity$14$1$2 implements MaterialDialog.ListCallbackMultiChoice {
    final SearchActivity$14$1 outer;

    SearchActivity$14$1$2(SearchActivity$14$1 outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        // if any checkboxes are marked, continue
        if (which != null && which.length > 0) {
            outer.outer.textView.setText(outer.outer.label
                    + "\n" + outer.outer.activity.customGroupTitle);
            // apply the icons to the text view
            Iconics.IconicsBuilder builder = new Iconics.IconicsBuilder();
            builder.ctx(outer.outer.textView.getContext());
            builder.on(outer.outer.textView).build();
            // -2 tells the group click handler that the custom group is active, so its
            // single-choice dialog preselects nothing.
            outer.outer.textView.setTag(-2);
            // These indices are passed back as the initial checks the next time the custom dialog
            // is built.
            outer.outer.textView.setTag(R.string.app_name, which);
            // dismiss the listing dialog on successful selection
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
