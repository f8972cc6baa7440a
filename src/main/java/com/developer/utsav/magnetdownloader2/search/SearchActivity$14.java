/*
 * Click handler for the group filter text view, whose tag holds the selected group position. It
 * turns that tag into the preselected index for a single-choice dialog of all group names. The
 * dialog's negative button, labelled with the custom title, opens the custom site dialog.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;

final class SearchActivity$14 implements View.OnClickListener {
    final SearchActivity activity;
    final TextView textView;
    final String label;

    SearchActivity$14(SearchActivity activity, TextView textView, String label) {
        this.activity = activity;
        this.textView = textView;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        // The tag must already be an Integer; an unset tag makes this unboxing throw
        // NullPointerException.
        int oldPosition = (int) textView.getTag();
        /*
            -1 means the "all sites" entry hasn't been resolved
            to its position yet, -2 means the custom group is selected
         */
        if (oldPosition < 0) {
            if (oldPosition == -1) {
                // resolve -1 to a valid position
                if (activity.myApplication.groupNames.contains(activity.allSitesTitle)) {
                    // Example: with groupNames [Movies, All sites, TV] and allSitesTitle equal to
                    // the second entry, the tag becomes 1. If the title is absent, it stays -1 and
                    // nothing is preselected.
                    oldPosition = activity.myApplication.groupNames.indexOf(activity.allSitesTitle);
                } else {
                    oldPosition = -1;
                }
                // Writing the resolved value back lets later clicks skip this lookup, unless the
                // title was missing.
                textView.setTag(oldPosition);
            } else {
                // -2, nothing is preselected in the dialog
                oldPosition = -1;
            }
        }
        MaterialDialog alertDialog =
                new MaterialDialog.Builder(activity)
                        .title(activity.getString(R.string.filter_group_title))
                        .items(activity.myApplication.groupNames)
                        .itemsCallbackSingleChoice(oldPosition, new SearchActivity$14$2(this))
                        .negativeText(activity.customTitle)
                        // opens the custom group dialog
                        .onNegative(new SearchActivity$14$1(this))
                        .build();
        activity.registerDialog(alertDialog);
        // The dialog is registered even while the activity is finishing, but it is only shown when
        // the activity is not finishing.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }
}
