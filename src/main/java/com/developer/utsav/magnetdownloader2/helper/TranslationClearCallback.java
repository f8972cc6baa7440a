/*
 * Button callback that empties the email input and the translation intro input in a dialog's
 * custom view.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;

public final class TranslationClearCallback implements MaterialDialog.SingleButtonCallback {
    @Override
    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        View view = dialog.getCustomView();
        TextView emailInput = (TextView) view.findViewById(R.id.dialog_feedback_input_email);
        // The message field is the translation intro input, while the email field uses the
        // feedback dialog's id.
        TextView msgInput = (TextView) view.findViewById(R.id.dialog_translation_input_intro);

        emailInput.setText("");
        msgInput.setText("");
    }
}
