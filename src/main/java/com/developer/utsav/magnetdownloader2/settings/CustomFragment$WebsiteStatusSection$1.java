/*
 * Toggles whether a website is enabled. A click on a row's layout flips its switch, and a click on
 * the switch itself is read with the state it already has. In both cases the switch state is
 * copied to the entry's status and written to the Status column of the row whose Website_name
 * matches the entry.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.ContentValues;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;

final class CustomFragment$WebsiteStatusSection$1 implements BaseQuickAdapter.OnItemChildClickListener {
    final CustomFragment.WebsiteStatusSection val$a;

    CustomFragment$WebsiteStatusSection$1(CustomFragment.WebsiteStatusSection websiteStatusSection) {
        this.val$a = websiteStatusSection;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.websites_status_settings_switch);
        // Only a click on the surrounding layout toggles the switch here; a direct click on the
        // switch has already changed its state.
        if (view.getId() == R.id.websites_status_settings_layout) {
            switchCompat.toggle();
        }
        CustomFragment.WebsiteStatusSection websiteStatusSection = this.val$a;
        CustomFragment.WebsiteStatusEntry websiteStatusEntry = (CustomFragment.WebsiteStatusEntry) this.val$a.adapter.getData().get(i);
        AppLogger.log(AppLogger.LogLevel.INFO, "CustomFragment(WebsiteStatus)-updating website status-" + websiteStatusEntry.name);
        ContentValues contentValues = new ContentValues();
        // Checked maps to 1 and unchecked to 0, both in the entry and in the database.
        if (switchCompat.isChecked()) {
            websiteStatusEntry.status = 1;
            contentValues.put("Status", Integer.valueOf(1));
        } else {
            websiteStatusEntry.status = 0;
            contentValues.put("Status", Integer.valueOf(0));
        }
        websiteStatusSection.this$0.app.dbHelper.startUpdate(0, null, ProviderContract.UrlsUserColumns.contentUri, contentValues, "Website_name = ?", new String[]{websiteStatusEntry.name});
    }
}
