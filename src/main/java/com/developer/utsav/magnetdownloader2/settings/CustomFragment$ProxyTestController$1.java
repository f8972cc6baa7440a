package com.developer.utsav.magnetdownloader2.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runs on the handler's thread and applies messages posted by the test tasks to
 * ProxyTestController's entries, adapter and testing state, keyed on the message codes those tasks
 * send.
 */
final class CustomFragment$ProxyTestController$1 implements Handler.Callback {
    final CustomFragment.ProxyTestController val$a;

    CustomFragment$ProxyTestController$1(CustomFragment.ProxyTestController proxyTestController) {
        this.val$a = proxyTestController;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Code 0 carries one site's result ("key" is the entry index, "key2" the new status), 1
        // means the whole run has finished, and 2 means no internet connection was detected.
        switch (message.what) {
            case 0:
                try {
                    Bundle data = message.getData();
                    int i = data.getInt("key");
                    CustomFragment.WebsiteEntry websiteEntry = this.val$a.entries.get(i);
                    websiteEntry.status = data.getInt("key2");
                    websiteEntry.testInProgress = 0;
                    this.val$a.adapter.notifyItemChanged(i);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1:
                this.val$a.testing = false;
                this.val$a.setTesting(false);
                break;
            case 2:
                this.val$a.showNoInternetMessage();
                break;
            default:
                break;
        }
        // Every message, including unknown codes, is reported as handled.
        return true;
    }
}
