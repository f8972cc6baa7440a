/*
 * Walks the website entries in index order on a pool thread and tests the ones selected by the two
 * flags. Each result is posted to the fragment's handler as a code 0 message keyed by index. Proxy
 * choice and failure handling follow the same rules as the single-site test, and a failure while
 * the network looks unreachable also sends a code 2 message. Whether the loop completes, is
 * stopped through running or is interrupted, a code 1 message is sent last so the handler clears
 * the testing state.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.os.Message;

import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.jsoup.Jsoup;

final class CustomFragment$ProxyTestController$8 extends CustomFragment.ProxyTestController.TestTask {
    final CustomFragment.ProxyTestController val$d;
    /**
     * When true, only entries whose status is not statusWorking are tested.
     */
    final boolean val$b;
    /**
     * Used only when val$b is false: when true, only entries with status 0 are tested, and when
     * false every entry is tested.
     */
    final boolean val$c;
    final String httpType;

    CustomFragment$ProxyTestController$8(CustomFragment.ProxyTestController proxyTestController, boolean z, boolean z2) {
        proxyTestController.super((byte) 0);
        this.val$d = proxyTestController;
        this.val$b = z;
        this.val$c = z2;
        this.httpType = "HTTP";
    }

    /**
     * Sends the code 1 message that ends testing in the handler; each exit from run calls it
     * exactly once.
     */
    private void notifyTestFinished() {
        Message message = new Message();
        message.what = 1;
        this.val$d.this$0.handler.sendMessage(message);
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.val$d.entries.size(); i++) {
            // Checked before each entry, so a stop request takes effect between sites without
            // waiting for the remaining fetches.
            if (!this.running) {
                AppLogger.log(AppLogger.LogLevel.DEBUG, "ThreadPool: Pool Thread Interrupted (closing down)");
                notifyTestFinished();
                return;
            }
            CustomFragment.WebsiteEntry websiteEntry = this.val$d.entries.get(i);
            // Example: with val$b false and val$c true, an entry of status 0 is tested and any
            // other status is skipped; with both flags false, every entry is tested.
            if (this.val$b ? websiteEntry.status != this.val$d.statusWorking : !this.val$c || websiteEntry.status == 0) {
                Proxy proxy = null;
                int i2 = websiteEntry.status;
                if (this.val$d.useProxy) {
                    if (this.val$d.useGlobalProxy) {
                        String[] split = this.val$d.presetProxy.split(":");
                        // Same host:port:type format as the per-entry proxy; any type other than
                        // "HTTP" becomes SOCKS.
                        proxy = new Proxy(split[2].equals("HTTP") ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress(split[0], Integer.parseInt(split[1])));
                    } else {
                        switch (websiteEntry.requireProxy) {
                            case 1: {
                                String[] split = websiteEntry.proxy.split(":");
                                proxy = new Proxy(split[2].equals("HTTP") ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress(split[0], Integer.parseInt(split[1])));
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                try {
                    AppLogger.log(AppLogger.LogLevel.DEBUG, "Testing: Name-" + websiteEntry.name + " & proxy-" + proxy);
                    // The site counts as working when its selector matches at least one element
                    i2 = (proxy == null ? Jsoup.connect(websiteEntry.url).timeout(this.val$d.timeoutSeconds * 1000).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36").get().select(websiteEntry.selector) : Jsoup.connect(websiteEntry.url).timeout(this.val$d.timeoutSeconds * 1000).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36").proxy(proxy).get().select(websiteEntry.selector)).size() > 0 ? this.val$d.statusWorking : this.val$d.statusNotWorking;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.log(AppLogger.LogLevel.ERROR, "Exception testing-" + websiteEntry.name + " & Exception Message" + e.getLocalizedMessage());
                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        // A failure while the device appears online marks the site statusError; a
                        // failure while it appears offline marks it statusNotWorking and triggers
                        // the no-internet message.
                        if (SearchActivity.isNetworkAvailable && (NetworkState.getInstance().isConnected() || MyHelper.isInternetAvailable())) {
                            i2 = this.val$d.statusError;
                        } else {
                            AppLogger.log(AppLogger.LogLevel.DEBUG, "Threadpool: Test skipping-internet connection problem");
                            i2 = this.val$d.statusNotWorking;
                            Message message = new Message();
                            // Code 2 makes the handler show the no-internet message; this can be
                            // sent once for each failing entry in a single run.
                            message.what = 2;
                            this.val$d.this$0.handler.sendMessage(message);
                        }
                    } catch (InterruptedException e2) {
                        Thread.currentThread().interrupt();
                    }
                }
                // Checked again after the fetch, which can block up to the timeout, so a stop
                // during a fetch discards that entry's result.
                if (Thread.interrupted() || !this.running) {
                    AppLogger.log(AppLogger.LogLevel.DEBUG, "ThreadPool: Pool Thread Interrupted (closing down)");
                    notifyTestFinished();
                    return;
                }
                Message message = new Message();
                message.getData().putInt("key2", i2);
                // The loop index is sent as "key", matching the entry's position in entries and in
                // the adapter.
                message.getData().putInt("key", i);
                message.what = 0;
                this.val$d.this$0.handler.sendMessage(message);
            }
        }
        AppLogger.log(AppLogger.LogLevel.DEBUG, "ThreadPool: Test complete");
        // Reached only after every entry has been visited without a stop.
        notifyTestFinished();
    }
}
