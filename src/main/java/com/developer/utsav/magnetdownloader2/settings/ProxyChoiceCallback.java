/*
 * Applies one choice from the long-press list to the site at list position val$a. It updates the
 * entry's requireProxy, relabels the row view val$b and writes Require_proxy to the database
 * through startUpdate. The one exception is choosing the custom proxy for a site with no saved
 * proxy, which hands off to showProxyDialog and changes nothing here.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;

/**
 * Choice of the long-press dialog: 0 no proxy, 1 the site's custom proxy. A custom proxy that
 * was never set opens the proxy dialog, which saves it.
 */
final class ProxyChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
    final CustomFragment$ProxyTestController$3 this$0$;
    final int val$a;
    final View val$b;

    ProxyChoiceCallback(CustomFragment$ProxyTestController$3 listener, int position, View view) {
        this.this$0$ = listener;
        this.val$a = position;
        this.val$b = view;
    }

    @Override
    public final boolean onSelection(MaterialDialog materialDialog, View itemView, int which, CharSequence text) {
        CustomFragment.ProxyTestController controller = this.this$0$.val$b;
        CustomFragment.WebsiteEntry websiteEntry = controller.entries.get(this.val$a);
        // Example: which 1 with proxy null or empty returns before requireProxy or the database is
        // touched.
        if (which == 1 && (websiteEntry.proxy == null || websiteEntry.proxy.length() <= 0)) {
            controller.showProxyDialog(this.val$a, this.val$b);
            return true;
        }
        websiteEntry.requireProxy = which;
        // With a proxyOverride set, the row label is left unchanged, though the choice is still
        // stored in memory and in the database.
        if (controller.proxyOverride == null) {
            ((TextView) this.val$b.findViewById(R.id.custom_settings_text2)).setText(text);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("Require_proxy", Integer.valueOf(which));
        controller.this$0.app.dbHelper.startUpdate(0, null, ProviderContract.userProxyUri, contentValues, "Website_name = ?", new String[]{websiteEntry.name});
        return true;
    }
}
