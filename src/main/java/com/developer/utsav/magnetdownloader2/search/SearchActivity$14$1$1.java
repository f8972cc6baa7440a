/*
 * Neutral-button handler for the custom group dialog: it clears all checked sites, and because
 * that dialog is built with autoDismiss off, it stays open.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class SearchActivity$14$1$1 implements MaterialDialog.SingleButtonCallback {
    final SearchActivity$14$1 outer;

    SearchActivity$14$1$1(SearchActivity$14$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(MaterialDialog alertDialog, DialogAction which) {
        alertDialog.clearSelectedIndices();
    }
}
