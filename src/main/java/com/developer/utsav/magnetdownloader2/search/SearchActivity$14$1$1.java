package com.developer.utsav.magnetdownloader2.search;

import com.afollestad.materialdialogs.f;

/**
 * Attached next to the clear label of the custom group dialog; it acts only on that dialog.
 */
final class SearchActivity$14$1$1 implements f.i {
    final SearchActivity$14$1 outer;

    SearchActivity$14$1$1(SearchActivity$14$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void a(f alertDialog) {
        alertDialog.g();
    }
}
