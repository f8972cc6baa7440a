/*
 * Send-button callback for the translation dialog. It validates the email and intro message and
 * marks each invalid field. Only when both pass does it dismiss the dialog and send a translation
 * request labeled by the selected radio button.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.util.Patterns;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;

public final class TranslationSendCallback implements MaterialDialog.SingleButtonCallback {
    @Override
    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        View view = dialog.getCustomView();
        TextView emailInput = (TextView) view.findViewById(R.id.dialog_feedback_input_email);
        TextView msgInput = (TextView) view.findViewById(R.id.dialog_translation_input_intro);
        RadioGroup typeRadio = (RadioGroup) view.findViewById(R.id.dialog_feedback_radio);
        String email = String.valueOf(emailInput.getText());
        String message = String.valueOf(msgInput.getText());

        // Both fields are checked every time so all errors appear together.
        int errors = 0;
        if (email.length() <= 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(dialog.getContext().getString(R.string.dialog_email_validity_error));
            ++errors;
        }

        if (message.length() <= 0) {
            msgInput.setError(dialog.getContext().getString(R.string.dialog_input_null_error));
            ++errors;
        }

        if (errors <= 0) {
            dialog.dismiss();

            // Only the fix radio button maps to "Request fix"; any other selection, or none,
            // becomes "Help in translate".
            String type = typeRadio.getCheckedRadioButtonId() == R.id.dialog_translation_radio_fix ? "Request fix" : "Help in translate";
            MyHelper.sendTranslationRequest(email, message, type);
            MyHelper.showToast(dialog.getContext(), R.string.general_sent);
        }
    }
}
