/*
 * Handles the button in the long-press dialog. It passes the stored row position (val$b) and view
 * (val$a) to showProxyDialog on the ProxyTestController, which the long-press listener holds in
 * its own val$b field.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Configure proxy" button of the long-press dialog: opens the site's proxy dialog.
 */
final class ConfigureProxyCallback implements MaterialDialog.SingleButtonCallback {
    final CustomFragment$ProxyTestController$3 this$0$;
    final View val$a;
    final int val$b;

    ConfigureProxyCallback(CustomFragment$ProxyTestController$3 listener, View view, int position) {
        this.this$0$ = listener;
        this.val$a = view;
        this.val$b = position;
    }

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction which) {
        this.this$0$.val$b.showProxyDialog(this.val$b, this.val$a);
    }
}
