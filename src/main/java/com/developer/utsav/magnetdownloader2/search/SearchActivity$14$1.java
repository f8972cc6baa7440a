package com.developer.utsav.magnetdownloader2.search;

import com.afollestad.materialdialogs.f;
import com.developer.utsav.magnetdownloader2.R;

/**
 * Opens a multi-choice dialog for the custom group. Before any confirmed choice the index tag is
 * null, and that null is passed as the preselection.
 */
final class SearchActivity$14$1 implements f.i {
    final SearchActivity$14 outer;

    SearchActivity$14$1(SearchActivity$14 outer) {
        this.outer = outer;
    }

    @Override
    public final void a(f dialog1) {
        // open a multi-choice dialog for the custom group
        f alertDialog = new f.a(outer.activity)
                .a(outer.activity.customTitle)
                .a(outer.activity.myApplication.customGroupItems)
                .a(false)
                .a((Integer[]) outer.textView.getTag(R.string.app_name),
                        new SearchActivity$14$1$2(this))
                .d(R.string.general_done)
                .e(R.string.general_clear)
                .c(new SearchActivity$14$1$1(this))
                .d();
        // register it in activity cleanups
        outer.activity.registerDialog(alertDialog);
        // show the dialog to user
        if (!outer.activity.isFinishing()) {
            // Registration and dismissal of the first dialog still happen when show() is skipped.
            alertDialog.show();
        }
        // dismiss previous dialog
        dialog1.dismiss();
    }
}
