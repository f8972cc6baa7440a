/*
 * Search-group adapter tied to its section. After the base action-mode handling runs, it deletes
 * the selected groups with a callback that removes the matching rows from the database and their
 * names from groupNames. The same callback hides the section's add button while the undo snackbar
 * is shown and shows it again afterwards.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.helper.Ads;

import java.util.List;

final class CustomFragment$SearchGroupSection$1 extends CustomFragment.SearchGroupAdapter {
    final CustomFragment.SearchGroupSection val$c;

    CustomFragment$SearchGroupSection$1(CustomFragment.SearchGroupSection searchGroupSection, List itemList, BaseActivity activity, Ads.AdViewPool adViewPool, RecyclerView recyclerView) {
        super(itemList, activity, adViewPool, recyclerView);
        this.val$c = searchGroupSection;
    }

    @Override
    public final void handleActionItem(ActionMode actionMode, MenuItem menuItem) {
        super.handleActionItem(actionMode, menuItem);
        deleteSelectedItems(new CustomFragment$SearchGroupSection$1$1(this));
    }
}
