/*
 * Wraps three Google Mobile Ads formats as AdListener subclasses of BaseAdListener: an
 * interstitial, a banner, and a rotating pool of three native express views. BaseAdListener holds
 * an active flag and a weak Context reference for all of them. The host calls onResume, onPause
 * and onDestroy in step with its own lifecycle. onResume requests an ad while none is loaded,
 * onPause detaches views from their parents, and onDestroy releases the ad objects and clears
 * active so the guarded methods return early afterwards. Requests made while building are gated on
 * SearchActivity.isNetworkAvailable, which leaves the remaining loading to onResume.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class Ads {

    public static final class InterstitialAd extends BaseAdListener {
        public int adIndex;
        private com.google.android.gms.ads.InterstitialAd interstitialAd;

        public InterstitialAd(Context context, int adIndex) {
            super(context);
            load(context, false, adIndex);
        }

        /**
         * Creates a fresh platform interstitial on each call and attaches this listener. With
         * requestNow false, as the constructor passes, nothing is requested until onResume or
         * showAd runs. Does nothing once active is false.
         */
        public final void load(Context context, boolean requestNow, int adIndex) {
            if (active) {
                this.adIndex = adIndex;
                this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAd.setAdListener(this);

                if (SearchActivity.isNetworkAvailable && requestNow)
                    interstitialAd.loadAd(buildAdRequest());
            }
        }

        private static AdRequest buildAdRequest() {
            return new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
        }

        /**
         * Requests the next ad as soon as one is dismissed, so a loaded ad is being prepared for
         * the next showAd call.
         */
        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            requestAd();
        }

        private void requestAd() {
            if (!active) return;

            // Skips the request once the Context has been collected, because the weak reference
            // does not keep it alive.
            if (contextRef.get() == null) return;

            interstitialAd.loadAd(buildAdRequest());
        }

        /**
         * A call that finds nothing loaded only starts a request; the ad is shown by a later call,
         * once loading has finished.
         */
        public final void showAd() {
            if (active) {
                // Show when loaded, otherwise request a new ad unless one is already loading
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                else if (!interstitialAd.isLoading())
                    requestAd();
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (!active) return;

            // Requests again on every resume while no ad is loaded, which also covers an earlier
            // failed load.
            if (!interstitialAd.isLoaded())
                requestAd();
        }

        @Override
        public final void onDestroy() {
            // Drops the platform ad and the Context reference. Clearing active makes showAd,
            // requestAd and onResume return before they touch the now null interstitialAd.
            super.onDestroy();
            this.interstitialAd = null;
            this.contextRef.clear();
            this.active = false;
        }
    }

    public static final class BannerAd extends BaseAdListener {
        public AdView bannerView;
        private final int width;
        /**
         * True after a successful load and false after a failure; onResume requests only while it
         * is false.
         */
        private boolean loaded;

        public BannerAd(Context context, final int width) {
            super(context);
            this.width = width;
            if (!active) return;

            bannerView = new AdView(context);

            // Height is width / 32 * 5 in integer arithmetic, so 320 gives 10 * 5 = 50, 330 also
            // gives 50, and widths under 32 give 0.
            AdSize adSize = new AdSize(width, width / 32 * 5);
            bannerView.setAdSize(adSize);

            bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            bannerView.setAdListener(this);

            boolean SHOW_AD = SearchActivity.isNetworkAvailable;
        }

        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();
            loaded = true;
        }

        @Override
        public final void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            loaded = false;
        }

        @Override
        public final void onResume() {
            super.onResume();
            // The constructor makes no request, so the first onResume starts loading; later
            // resumes load again only after a failure.
            if (loaded || !active)
                return;

            if (contextRef.get() == null)
                return;

            bannerView.loadAd(new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        }

        /**
         * Detaches the view through onPause before destroying it; the null check covers a
         * banner that was never built.
         */
        @Override
        public final void onDestroy() {
            super.onDestroy();
            onPause();
            if (bannerView != null)
                bannerView.destroy();

            this.bannerView = null;
            this.contextRef.clear();
            this.active = false;
        }

        @Override
        public final void onPause() {
            // Removing the banner from its parent lets the same view be attached to another
            // ViewGroup later.
            if (bannerView != null && bannerView.getParent() != null)
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    public static final class AdViewPool extends BaseAdListener {
        private final ArrayList<NativeExpressAdView> adViews;
        private final int poolSize;
        private final boolean padded;
        private final String adUnitId;
        private final int width;
        /**
         * Index of the view that takeNextAdView returns next, cycling through 0 to poolSize - 1.
         */
        private int nextIndex;
        /**
         * Records that load requests were issued, not that ads arrived. onResume checks it to
         * issue requests that construction skipped while offline.
         */
        private boolean adsLoaded;

        public AdViewPool(Context context, String adUnitId, boolean padded, int width) {
            super(context);
            this.adViews = new ArrayList<>();
            this.poolSize = 3;
            this.adUnitId = adUnitId;
            this.padded = padded;
            this.width = width;

            if (!active) return;
            createAdViews(context);
            configureAdViews(context);
        }

        private void createAdViews(Context context) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < poolSize; i++) {
                NativeExpressAdView adView = new NativeExpressAdView(context);
                adView.setLayoutParams(layoutParams);
                adView.setAdListener(this);

                adViews.add(adView);
            }
        }

        private void configureAdViews(Context context) {
            AdSize adSize;

            if (padded) {
                // Subtracts two half paddings in pixels plus 4, then sets height to 8/9 of the
                // result with integer division. For example, width 360 with an 8 px half padding
                // gives padding 20, width 340 and height 340 / 9 * 8 = 296.
                int padding = (int) (2f * context.getResources().getDimension(R.dimen.app_half_padding)) + 4;
                int fixedWidth = width - padding;
                adSize = new AdSize(fixedWidth, fixedWidth / 9 * 8);
            } else {
                // Height is width / 18 * 5 capped at 100: width 300 gives 16 * 5 = 80, and width
                // 360 gives 100.
                adSize = new AdSize(width, Math.min(100, width / 18 * 5));
            }

            AdRequest adRequest = buildAdRequest();
            boolean SHOW_AD = SearchActivity.isNetworkAvailable;

            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressAdView adView = adViews.get(i);
                adView.setAdSize(adSize);
                adView.setAdUnitId(adUnitId);

                if (SHOW_AD)
                    adView.loadAd(adRequest);
            }

            // Recording false while offline lets onResume issue the requests later.
            adsLoaded = SHOW_AD;
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (adsLoaded)
                return;

            if (!active)
                return;

            if (contextRef.get() == null)
                return;

            // Set before the loop so later resumes skip reloading; a failed load does not clear
            // it.
            adsLoaded = true;
            AdRequest adRequest = buildAdRequest();

            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressAdView adView = adViews.get(i);
                adView.loadAd(adRequest);
            }
        }

        // Hands out the pooled views in rotation, detached from any previous parent
        public final NativeExpressAdView takeNextAdView() {
            NativeExpressAdView adView = null;

            if (active) {
                // Needs adViews to hold exactly poolSize views while active, and yields indices 0,
                // 1, 2, 0 and so on. After onDestroy, active is false and null is returned
                // instead.
                adView = adViews.get(nextIndex);

                if (nextIndex == poolSize - 1) {
                    nextIndex = 0;
                } else {
                    nextIndex += 1;
                }

                // A view that still has a parent cannot be added to another ViewGroup, so it is
                // detached before being handed out.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            }

            return adView;
        }

        private static AdRequest buildAdRequest() {
            return new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();

            // Each view is detached before it is destroyed. active is cleared last so
            // takeNextAdView cannot index the empty list.
            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressAdView adView = adViews.get(i);

                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);

                adView.destroy();
            }
            adViews.clear();
            contextRef.clear();
            this.active = false;
        }

        @Override
        public final void onPause() {
            super.onPause();
            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressAdView adView = adViews.get(i);
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
    }

    /**
     * Shared base for the three ad types. active starts true and is cleared only by a subclass
     * onDestroy. The Context is held weakly so an ad object does not stop it from being collected.
     * The lifecycle hooks are empty defaults that subclasses override.
     */
    private static abstract class BaseAdListener extends AdListener {
        public boolean active;
        public final WeakReference<Context> contextRef;

        public BaseAdListener(Context context) {
            this.active = true;
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }
}
