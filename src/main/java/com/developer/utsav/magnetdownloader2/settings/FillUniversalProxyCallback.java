/*
 * When the dialog button is pressed, reads the controller's presetProxy string and writes its
 * three colon-separated parts into the proxy dialog's custom view: the address field, the port
 * field and the proxy type radio group. The string is read at click time, not when the callback is
 * built. Nothing is validated here, so the fields take whatever the preset holds.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.R;

/**
 * Dialog callback that fills the proxy form from the preset proxy. It does nothing when no preset
 * is set.
 */
final class FillUniversalProxyCallback implements MaterialDialog.SingleButtonCallback {
    /**
     * Controller supplying presetProxy. Only that field is read.
     */
    final CustomFragment.ProxyTestController val$a;

    FillUniversalProxyCallback(CustomFragment.ProxyTestController proxyTestController) {
        this.val$a = proxyTestController;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction which) {
        if (this.val$a.presetProxy != null) {
            // presetProxy must be host:port:type. A value with fewer than three parts throws here.
            String[] split = this.val$a.presetProxy.split(":");
            View customView = materialDialog.getCustomView();
            TextView textView = (TextView) customView.findViewById(R.id.proxy_dialog_ip_address);
            TextView textView2 = (TextView) customView.findViewById(R.id.proxy_dialog_port);
            RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.proxy_dialog_proxy_type_group);
            textView.setText(split[0]);
            textView2.setText(split[1]);
            // Any type containing HTTP selects HTTP. Everything else selects SOCKS.
            if (split[2].contains("HTTP")) {
                radioGroup.check(R.id.proxy_dialog_radio_HTTP);
            } else {
                radioGroup.check(R.id.proxy_dialog_radio_SOCKS);
            }
        }
    }
}
