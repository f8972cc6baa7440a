/*
 * Builds and shows a feedback dialog with email and message inputs and a bug-or-feature radio
 * group. The buttons do not close it on their own. Clear empties both inputs, and Cancel dismisses
 * the dialog. Send validates both fields and marks each invalid one with an error. Only when both
 * pass does Send dismiss the dialog, send the feedback through MyHelper with a type label, and
 * show a sent toast. The dialog is shown only while the activity is not finishing.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.util.Patterns;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.R;

public final class FeedbackDialog {
    public static void show(final BaseActivity activity) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.feedback_dialog_feedback_title)
                .customView(R.layout.dialog_feedback, true)
                .positiveText(R.string.general_send)
                .negativeText(R.string.general_cancel)
                .neutralText(R.string.general_clear)
                .autoDismiss(false)
                .limitIconToDefaultSize()
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        View view = dialog.getCustomView();
                        TextView emailInput = (TextView) view.findViewById(R.id.dialog_feedback_input_email);
                        TextView msgInput = (TextView) view.findViewById(R.id.dialog_feedback_input_message);

                        emailInput.setText("");
                        msgInput.setText("");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        View view = dialog.getCustomView();
                        TextView emailInput = (TextView) view.findViewById(R.id.dialog_feedback_input_email);
                        TextView msgInput = (TextView) view.findViewById(R.id.dialog_feedback_input_message);
                        RadioGroup typeRadio = (RadioGroup) view.findViewById(R.id.dialog_feedback_radio);
                        String email = String.valueOf(emailInput.getText());
                        String message = String.valueOf(msgInput.getText());

                        // Both checks always run so the user sees every problem at once; errors
                        // only counts them.
                        int errors = 0;
                        // An empty address is rejected outright, and any other address must match
                        // Android's EMAIL_ADDRESS pattern.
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

                            // Any checked id other than the bug button, including -1 when nothing
                            // is checked, is sent as a feature request.
                            String type = typeRadio.getCheckedRadioButtonId() == R.id.dialog_feedback_radio_bug ? "Bug report" : "Feature request";
                            MyHelper.sendFeedback(email, message, type);
                            MyHelper.showToast(dialog.getContext(), R.string.general_sent);
                        }
                    }
                })
                .build();

        // Skipping a finishing activity avoids showing a dialog over a window that is going away.
        if (!activity.isFinishing()) {
            activity.registerDialog(dialog);
            dialog.show();
        }
    }
}
