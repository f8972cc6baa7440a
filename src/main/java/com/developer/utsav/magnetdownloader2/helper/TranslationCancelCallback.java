/*
 * Button callback that only dismisses the dialog it belongs to.
 */
package com.developer.utsav.magnetdownloader2.helper;

import com.afollestad.materialdialogs.MaterialDialog;

public final class TranslationCancelCallback implements MaterialDialog.SingleButtonCallback {
    @Override
    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        dialog.dismiss();
    }
}
