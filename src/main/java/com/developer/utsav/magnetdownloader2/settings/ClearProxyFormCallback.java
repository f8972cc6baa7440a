/*
 * Negative-button handler of the per-site proxy dialog that ProxyTestController.showProxyDialog
 * builds. It empties the address and port fields and checks HTTP. It saves nothing, and because
 * the dialog is built with autoDismiss off, the dialog stays open. The site's stored proxy changes
 * only if Save is pressed afterwards.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;

/**
 * Dialog callback that resets the proxy form to an empty address and port with HTTP selected.
 */
final class ClearProxyFormCallback implements MaterialDialog.SingleButtonCallback {
    final CustomFragment.ProxyTestController val$a;

    ClearProxyFormCallback(CustomFragment.ProxyTestController proxyTestController) {
        this.val$a = proxyTestController;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction which) {
        View customView = materialDialog.getCustomView();
        TextView textView = (TextView) customView.findViewById(R.id.proxy_dialog_ip_address);
        TextView textView2 = (TextView) customView.findViewById(R.id.proxy_dialog_port);
        RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.proxy_dialog_proxy_type_group);
        textView.setText("");
        textView2.setText("");
        // HTTP is the default here, as on save, where anything but SOCKS is stored as HTTP.
        radioGroup.check(R.id.proxy_dialog_radio_HTTP);
    }
}
