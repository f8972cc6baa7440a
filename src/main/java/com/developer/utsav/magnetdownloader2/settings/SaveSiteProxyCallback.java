/*
 * Checks the proxy dialog in two rounds that share the error count i. First both fields must be
 * non-empty, then the port must parse into 0..65535 and the address and port must form a URI with
 * a host. Only a zero count after both rounds dismisses the dialog. The proxy is then stored as
 * host:port:TYPE on the adapter entry at position val$a, requireProxy becomes 1, the row view
 * val$b is relabelled and both values are written to the database.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.ContentValues;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Confirm handler of the proxy dialog. It validates the address and port, then saves the proxy for
 * one site.
 */
final class SaveSiteProxyCallback implements MaterialDialog.SingleButtonCallback {
    final CustomFragment.ProxyTestController val$c;
    final int val$a;
    final View val$b;

    SaveSiteProxyCallback(CustomFragment.ProxyTestController proxyTestController, int i, View view) {
        this.val$c = proxyTestController;
        this.val$a = i;
        this.val$b = view;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction which) {
        View customView = materialDialog.getCustomView();
        TextView textView = (TextView) customView.findViewById(R.id.proxy_dialog_ip_address);
        TextView textView2 = (TextView) customView.findViewById(R.id.proxy_dialog_port);
        RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.proxy_dialog_proxy_type_group);
        // i counts validation errors. Any nonzero count leaves the dialog open with the field
        // errors shown.
        int i;
        // Both empty checks run before anything returns, so both field errors can show at once.
        if (textView.getText().length() <= 0) {
            textView.setError(this.val$c.this$0.getString(R.string.proxy_dialog_ip_null_error));
            i = 1;
        } else {
            i = 0;
        }
        if (textView2.getText().length() <= 0) {
            textView2.setError(this.val$c.this$0.getString(R.string.proxy_dialog_port_null_error));
            i++;
        }
        if (i <= 0) {
            // The trimmed address is both validated and saved.
            String trim = String.valueOf(textView.getText()).trim();
            // Parsed only after both fields have passed the empty check. A number too long for an
            // int is out of range, so the port error below shows for it.
            int parseInt;
            try {
                // Example: " 8080 " trims to 8080. Text such as "80a" falls to Integer.MAX_VALUE
                // and then fails the range check.
                parseInt = Integer.parseInt(String.valueOf(textView2.getText()).trim());
            } catch (NumberFormatException e) {
                parseInt = Integer.MAX_VALUE;
            }
            try {
                if (new URI("my://" + trim + ":" + parseInt).getHost() == null) {
                    textView.setError(this.val$c.this$0.getString(R.string.proxy_dialog_ip_validity_error));
                    i++;
                }
                // Ports must lie in 0..65535.
                if (parseInt < 0 || parseInt > 65535) {
                    textView2.setError(this.val$c.this$0.getString(R.string.proxy_dialog_port_validity_error));
                    i++;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                String str = this.val$c.this$0.getString(R.string.proxy_dialog_combination_validity_error);
                textView.setError(str);
                textView2.setError(str);
                i++;
            }
            if (i <= 0) {
                materialDialog.dismiss();
                String str = trim + ":" + parseInt + ":" + (radioGroup.getCheckedRadioButtonId() == R.id.proxy_dialog_radio_SOCKS ? "SOCKS" : "HTTP");
                CustomFragment.WebsiteEntry websiteEntry = (CustomFragment.WebsiteEntry) this.val$c.adapter.getData().get(this.val$a);
                websiteEntry.proxy = str;
                websiteEntry.requireProxy = 1;
                TextView textView3 = (TextView) this.val$b.findViewById(R.id.custom_settings_text2);
                // The row label changes only when no proxy override is active.
                if (this.val$c.proxyOverride == null) {
                    textView3.setText(this.val$c.this$0.getString(R.string.custom_setting_proxy_option_custom_proxy));
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("Require_proxy", Integer.valueOf(1));
                contentValues.put("Proxy", str);
                // Persists requireProxy 1 and the proxy string, matching the row by site name.
                this.val$c.this$0.app.dbHelper.startUpdate(0, null, ProviderContract.userProxyUri, contentValues, "Website_name = ?", new String[]{websiteEntry.name});
            }
        }
    }
}
