/*
 * Negative-button handler of the group dialog: it replaces that dialog with a multi-choice dialog
 * listing every site name.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;

final class SearchActivity$14$1 implements MaterialDialog.SingleButtonCallback {
    final SearchActivity$14 outer;

    SearchActivity$14$1(SearchActivity$14 outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(MaterialDialog dialog1, DialogAction which) {
        // open a multi-choice dialog for the custom group
        MaterialDialog alertDialog = new MaterialDialog.Builder(outer.activity)
                .title(outer.activity.customTitle)
                .items(outer.activity.myApplication.siteNames)
                .autoDismiss(false)
                .itemsCallbackMultiChoice((Integer[]) outer.textView.getTag(R.string.app_name),
                        new SearchActivity$14$1$2(this))
                .positiveText(R.string.general_done)
                .neutralText(R.string.general_clear)
                .onNeutral(new SearchActivity$14$1$1(this))
                .build();
        // register it in activity cleanups
        outer.activity.registerDialog(alertDialog);
        // show the dialog to user
        if (!outer.activity.isFinishing()) {
            alertDialog.show();
        }
        // dismiss previous dialog
        dialog1.dismiss();
    }
}
