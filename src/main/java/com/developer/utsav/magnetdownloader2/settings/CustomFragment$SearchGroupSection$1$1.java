package com.developer.utsav.magnetdownloader2.settings;

import com.chad.library.adapter.base.BaseViewHolder;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.MultiSelectableAdapter;

import java.util.HashMap;

/**
 * Undo callback used when selected search groups are deleted.
 */
final class CustomFragment$SearchGroupSection$1$1 extends MultiSelectableAdapter<CustomFragment.SearchGroupEntry, BaseViewHolder>.UndoCallback {
    final CustomFragment$SearchGroupSection$1 this$0$;

    CustomFragment$SearchGroupSection$1$1(CustomFragment$SearchGroupSection$1 searchGroupAdapter) {
        searchGroupAdapter.super(true);
        this.this$0$ = searchGroupAdapter;
    }

    @Override
    public final void deleteItems(String str, HashMap<Integer, CustomFragment.SearchGroupEntry> hashMap) {
        // str is placed into an IN clause, so it must be a comma-joined id list. The matching rows
        // are deleted, and the groups' names are removed from groupNames.
        this.this$0$.val$c.this$0.app.dbHelper.startDelete(0, null, ProviderContract.CustomSearchUserColumns.contentUri, "_id IN (" + str + ")", null);
        for (CustomFragment.SearchGroupEntry searchGroupEntry : hashMap.values()) {
            this.this$0$.val$c.this$0.app.groupNames.remove(searchGroupEntry.name);
        }
    }

    @Override
    public final void onSnackbarShown() {
        this.this$0$.val$c.addButton.hide(null);
    }

    @Override
    public final void onSnackbarDismissed() {
        this.this$0$.val$c.addButton.show(null);
    }
}
