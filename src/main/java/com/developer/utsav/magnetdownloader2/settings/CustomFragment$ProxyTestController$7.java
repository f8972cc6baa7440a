/*
 * Tests one website entry, chosen by the index given at construction, on a pool thread and posts
 * the outcome to the fragment's handler as a code 0 message. When useGlobalProxy is on, the proxy
 * comes from the global preset. Otherwise it comes from the entry itself when its requireProxy is
 * 1, and with useProxy off the page is fetched directly. A failed fetch becomes statusError or
 * statusNotWorking depending on whether the network looks reachable, and the result is dropped if
 * the task was stopped or interrupted.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.os.Message;

import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.jsoup.Jsoup;

final class CustomFragment$ProxyTestController$7 extends CustomFragment.ProxyTestController.TestTask {
    final CustomFragment.ProxyTestController val$b;
    /**
     * Index into entries of the site under test; it is also sent back as "key" so the handler
     * updates the same row.
     */
    final int val$a;

    CustomFragment$ProxyTestController$7(CustomFragment.ProxyTestController proxyTestController, int i) {
        proxyTestController.super((byte) 0);
        this.val$b = proxyTestController;
        this.val$a = i;
    }

    @Override
    public final void run() {
        CustomFragment.WebsiteEntry websiteEntry = this.val$b.entries.get(this.val$a);
        Proxy proxy = null;
        // Starts as the entry's current status, which is what gets posted if neither branch below
        // assigns a new one.
        int i = websiteEntry.status;
        if (this.val$b.useProxy) {
            if (this.val$b.useGlobalProxy) {
                // Proxy strings are host:port:type, e.g. "proxyhost:8080:SOCKS" gives host
                // proxyhost and port 8080; any type other than exactly "HTTP" is treated as SOCKS.
                String[] split = this.val$b.presetProxy.split(":");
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
            // The timeout is given to Jsoup in milliseconds, so a timeoutSeconds of 10 becomes
            // 10000.
            AppLogger.log(AppLogger.LogLevel.DEBUG, "Testing: Name-" + websiteEntry.name + " & proxy-" + proxy);
            // The site counts as working when its selector matches at least one element
            i = (proxy == null ? Jsoup.connect(websiteEntry.url).timeout(this.val$b.timeoutSeconds * 1000).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36").get().select(websiteEntry.selector) : Jsoup.connect(websiteEntry.url).timeout(this.val$b.timeoutSeconds * 1000).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36").proxy(proxy).get().select(websiteEntry.selector)).size() > 0 ? this.val$b.statusWorking : this.val$b.statusNotWorking;
        } catch (Exception exception) {
            AppLogger.log(AppLogger.LogLevel.ERROR, "Exception testing-" + websiteEntry.name + " & Exception Message" + exception.getLocalizedMessage());
            try {
                if (false) {
                    throw (InterruptedException) null;
                }
                // If the fetch failed while the device appears online, the site is marked
                // statusError; if the device appears offline, it is marked statusNotWorking
                // instead.
                if (SearchActivity.isNetworkAvailable && (NetworkState.getInstance().isConnected() || MyHelper.isInternetAvailable())) {
                    i = this.val$b.statusError;
                } else {
                    i = this.val$b.statusNotWorking;
                    AppLogger.log(AppLogger.LogLevel.ERROR, "Threadpool: Test skipping-internet connection problem");
                }
            } catch (InterruptedException e2) {
                Thread.currentThread().interrupt();
            }
        }
        // Thread.interrupted also clears the interrupt flag; the result is posted only while the
        // task is still running, so a stopped run leaves the rows as they were.
        if (!Thread.interrupted() && this.running) {
            Message message = new Message();
            message.getData().putInt("key2", i);
            message.getData().putInt("key", this.val$a);
            message.what = 0;
            this.val$b.this$0.handler.sendMessage(message);
        } else {
            AppLogger.log(AppLogger.LogLevel.ERROR, "Threadpool: Pool Thread Interrupted (closing down)");
        }
    }
}
