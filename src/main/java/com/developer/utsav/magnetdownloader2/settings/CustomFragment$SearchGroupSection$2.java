/*
 * A click on the add button creates a new search group through two dialogs. The first asks for a
 * name and rejects any name already stored, and the second lets the user pick sites from the app's
 * siteNames. Choosing at least one site inserts a row holding the name, the comma-joined site
 * indices and the site names. It then puts the entry at the top of the section's adapter and adds
 * the name to groupNames.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

import java.util.Arrays;

final class CustomFragment$SearchGroupSection$2 implements View.OnClickListener {
    final CustomFragment.SearchGroupSection val$a;

    CustomFragment$SearchGroupSection$2(CustomFragment.SearchGroupSection searchGroupSection) {
        this.val$a = searchGroupSection;
    }

    @Override
    public final void onClick(View view) {
        // autoDismiss(false) keeps the name dialog open after input, so a duplicate-name error can
        // be shown in place; the dialog is dismissed explicitly once a name is accepted.
        MaterialDialog dialog = new MaterialDialog.Builder(this.val$a.this$0.getActivity()).title(R.string.custom_search_group_dialog_title).autoDismiss(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).input(this.val$a.this$0.getString(R.string.custom_search_group_dialog_hint), null, false, new MaterialDialog.InputCallback() {
            @Override
            public final void onInput(MaterialDialog inputDialog, CharSequence charSequence) {
                String valueOf = String.valueOf(charSequence);
                // Looks for an existing row with exactly this name; any match, e.g. a second group
                // called "Movies", sets i to 1.
                Cursor query = CustomFragment$SearchGroupSection$2.this.val$a.this$0.app.getContentResolver().query(ProviderContract.CustomSearchUserColumns.contentUri, new String[]{"_id"}, "Name = ?", new String[]{valueOf}, null);
                // A null cursor counts as no match.
                int i = query != null ? query.getCount() > 0 ? 1 : 0 : 0;
                if (query != null) {
                    query.close();
                }
                if (i != 0) {
                    try {
                        // Setting the error and returning leaves the name dialog open for another
                        // try.
                        inputDialog.getInputEditText().setError(CustomFragment$SearchGroupSection$2.this.val$a.this$0.getString(R.string.custom_search_group_dialog_error));
                        return;
                    } catch (Exception e) {
                        // If the error cannot be set on the input field, a toast shows the same
                        // message and the exception is reported.
                        MyHelper.showToast(inputDialog.getContext(), R.string.custom_search_group_dialog_error);
                        MyHelper.reportError(e, "Error setting input validation error to EditText", true);
                        return;
                    }
                }
                // The selected indices later stored under Ids are positions in siteNames, so they
                // depend on its order.
                MaterialDialog groupDialog = new MaterialDialog.Builder(CustomFragment$SearchGroupSection$2.this.val$a.this$0.getActivity()).title(valueOf).items(CustomFragment$SearchGroupSection$2.this.val$a.this$0.app.siteNames).autoDismiss(false).neutralText(R.string.general_clear).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog materialDialog, DialogAction which) {
                        materialDialog.clearSelectedIndices();
                    }
                }).negativeText(R.string.general_select_all).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog materialDialog, DialogAction which) {
                        materialDialog.selectAllIndices();
                    }
                }).positiveText(R.string.general_done).itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public final boolean onSelection(MaterialDialog materialDialog, Integer[] numArr, CharSequence[] charSequenceArr) {
                        // Returning false when nothing is selected keeps the dialog open, so a
                        // group is never saved with no sites.
                        if (charSequenceArr == null || charSequenceArr.length <= 0) {
                            return false;
                        }
                        // Arrays.toString gives "[0, 2, 5]"; the brackets are stripped here and
                        // the spaces below, giving "0,2,5", while the site names keep their ", "
                        // separators, e.g. "SiteA, SiteB".
                        String replace = Arrays.toString(numArr).replace("[", "").replace("]", "");
                        String replace2 = Arrays.toString(charSequenceArr).replace("[", "").replace("]", "");
                        replace = replace.replace(" ", "");
                        CustomFragment.SearchGroupEntry searchGroupEntry = new CustomFragment.SearchGroupEntry(valueOf, replace, replace2);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("Name", valueOf);
                        contentValues.put("Ids", replace);
                        contentValues.put("Websites", replace2);
                        try {
                            // The provider returns the new row's uri; its last path segment is
                            // parsed as the row id that later updates and deletes match on.
                            searchGroupEntry.id = Long.parseLong(CustomFragment$SearchGroupSection$2.this.val$a.this$0.getActivity().getContentResolver().insert(ProviderContract.CustomSearchUserColumns.contentUri, contentValues).getLastPathSegment());
                        } catch (Exception e) {
                            MyHelper.reportError(e, "Cannot get ID for newly added search group", true);
                            // If no usable id comes back, the entry gets 1000 as its id.
                            searchGroupEntry.id = 1000L;
                        }
                        // Inserting at index 0 puts the new group first in the list.
                        CustomFragment$SearchGroupSection$2.this.val$a.adapter.addData(0, searchGroupEntry);
                        CustomFragment$SearchGroupSection$2.this.val$a.this$0.app.groupNames.add(valueOf);
                        materialDialog.dismiss();
                        return true;
                    }
                }).build();
                if (!CustomFragment$SearchGroupSection$2.this.val$a.this$0.baseActivity.isFinishing()) {
                    CustomFragment$SearchGroupSection$2.this.val$a.this$0.baseActivity.registerDialog(groupDialog);
                    groupDialog.show();
                }
                // The name dialog is closed once the site dialog has been built, and it closes
                // even when the site dialog is not shown.
                inputDialog.dismiss();
            }
        }).build();
        // Both dialogs are registered and shown only while the activity is not finishing.
        if (!this.val$a.this$0.baseActivity.isFinishing()) {
            this.val$a.this$0.baseActivity.registerDialog(dialog);
            dialog.show();
        }
    }
}
