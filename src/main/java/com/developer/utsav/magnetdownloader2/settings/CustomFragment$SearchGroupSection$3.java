/*
 * A click on a child view of a search-group row reopens the site picker with that group's current
 * sites preselected. Confirming with at least one site rewrites the entry's ids and websites and
 * starts an update of its database row, matched by id. It also writes the new site names directly
 * into the row's second text view, without a rebind from the adapter.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;

import java.util.Arrays;

final class CustomFragment$SearchGroupSection$3 implements BaseQuickAdapter.OnItemChildClickListener {
    final CustomFragment.SearchGroupSection val$a;

    CustomFragment$SearchGroupSection$3(CustomFragment.SearchGroupSection searchGroupSection) {
        this.val$a = searchGroupSection;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Integer[] numArr;
        CustomFragment.SearchGroupEntry searchGroupEntry = (CustomFragment.SearchGroupEntry) this.val$a.adapter.getData().get(i);
        // ids holds comma-joined indices without spaces, e.g. "0,2,5" becomes [0, 2, 5] for
        // preselection; a null or empty value leaves nothing preselected.
        if (searchGroupEntry.ids != null && searchGroupEntry.ids.length() > 0) {
            String[] split = searchGroupEntry.ids.split(",");
            Integer[] numArr2 = new Integer[split.length];
            for (int i2 = 0; i2 < split.length; i2++) {
                numArr2[i2] = Integer.valueOf(Integer.parseInt(split[i2]));
            }
            numArr = numArr2;
        } else {
            numArr = null;
        }
        // With autoDismiss off, the clear and select-all buttons change only the selection, and
        // the dialog closes only through a successful Done.
        MaterialDialog dialog = new MaterialDialog.Builder(this.val$a.this$0.getActivity()).title(((CustomFragment.SearchGroupEntry) this.val$a.adapter.getData().get(i)).name).items(this.val$a.this$0.app.siteNames).autoDismiss(false).neutralText(R.string.general_clear).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog materialDialog, DialogAction which) {
                materialDialog.clearSelectedIndices();
            }
        }).negativeText(R.string.general_select_all).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog materialDialog, DialogAction which) {
                materialDialog.selectAllIndices();
            }
        }).positiveText(R.string.general_done).itemsCallbackMultiChoice(numArr, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public final boolean onSelection(MaterialDialog materialDialog, Integer[] selectedIndices, CharSequence[] charSequenceArr) {
                // An empty selection returns false, which leaves the dialog open and the group
                // unchanged.
                if (charSequenceArr == null || charSequenceArr.length <= 0) {
                    return false;
                }
                // This uses the same formatting as group creation, so "[1, 3]" is stored as "1,3"
                // and can be split again when the dialog is next opened.
                String replace = Arrays.toString(selectedIndices).replace("[", "").replace("]", "");
                String replace2 = Arrays.toString(charSequenceArr).replace("[", "").replace("]", "");
                replace = replace.replace(" ", "");
                searchGroupEntry.ids = replace;
                searchGroupEntry.websites = replace2;
                ContentValues contentValues = new ContentValues();
                contentValues.put("Ids", replace);
                contentValues.put("Websites", replace2);
                // Only the Ids and Websites columns are written, on the row whose _id equals the
                // entry's id.
                CustomFragment$SearchGroupSection$3.this.val$a.this$0.app.dbHelper.startUpdate(0, null, ProviderContract.CustomSearchUserColumns.contentUri, contentValues, "_id = ?", new String[]{String.valueOf(searchGroupEntry.id)});
                ((TextView) view.findViewById(R.id.custom_settings_text2)).setText(replace2);
                materialDialog.dismiss();
                return true;
            }
        }).build();
        // The dialog is registered and shown only while the activity is not finishing.
        if (!this.val$a.this$0.getActivity().isFinishing()) {
            this.val$a.this$0.baseActivity.registerDialog(dialog);
            dialog.show();
        }
    }
}
