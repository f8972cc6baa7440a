package com.developer.utsav.magnetdownloader2.helper;

import com.afollestad.materialdialogs.f;

/**
 * Only closes the dialog; nothing is sent.
 */
public final class TranslationClearCallback implements f.i {
    @Override
    public void a(f dialog) {
        dialog.dismiss();
    }
}
