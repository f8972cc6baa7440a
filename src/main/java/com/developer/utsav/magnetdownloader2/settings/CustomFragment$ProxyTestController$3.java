/*
 * A long press on a child view of a website row opens a dialog for that site. The dialog offers a
 * single-choice list of the captured strings, preselected at the entry's requireProxy value, a
 * button that opens the site's url in another app, and a button to configure a proxy.
 * ProxyChoiceCallback and ConfigureProxyCallback handle the choice and the configure button, and
 * each receives this listener, the row view and the position.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.developer.utsav.magnetdownloader2.R;

final class CustomFragment$ProxyTestController$3 implements BaseQuickAdapter.OnItemChildLongClickListener {
    final CustomFragment.ProxyTestController val$b;
    final String[] val$a;

    CustomFragment$ProxyTestController$3(CustomFragment.ProxyTestController proxyTestController, String[] strArr) {
        this.val$b = proxyTestController;
        this.val$a = strArr;
    }

    @Override
    public final boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MaterialDialog dialog = new MaterialDialog.Builder(this.val$b.this$0.getActivity()).title(this.val$b.entries.get(position).name).items(this.val$a).autoDismiss(true).negativeText(R.string.general_open_website).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog materialDialog, DialogAction which) {
                // The url is read from the adapter data when the button is clicked, using the
                // position captured when the dialog was built.
                Uri parse = Uri.parse(((CustomFragment.WebsiteEntry) CustomFragment$ProxyTestController$3.this.val$b.adapter.getData().get(position)).url);
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                // resolveActivity returns null when no installed app handles the VIEW intent, and
                // in that case nothing is started.
                if (intent.resolveActivity(CustomFragment$ProxyTestController$3.this.val$b.this$0.app.getPackageManager()) != null) {
                    CustomFragment$ProxyTestController$3.this.val$b.this$0.startActivity(intent);
                }
            }
        }).neutralText(R.string.proxy_dialog_button_configure_proxy).onNeutral(new ConfigureProxyCallback(this, view, position)).itemsCallbackSingleChoice(this.val$b.entries.get(position).requireProxy, new ProxyChoiceCallback(this, position, view)).build();
        // The dialog is registered with the activity and shown only while the activity is not
        // finishing.
        if (!this.val$b.this$0.getActivity().isFinishing()) {
            this.val$b.this$0.baseActivity.registerDialog(dialog);
            dialog.show();
        }
        // Returning true consumes the long press.
        return true;
    }
}
