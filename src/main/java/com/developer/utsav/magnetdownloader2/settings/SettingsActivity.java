/*
 * Hosts the settings screen. It lays out a toolbar, a frame that holds preference fragments, and a
 * container for a banner ad. On a fresh start it adds the main SettingsFragment, and fragments ask
 * it to open sub-screens by integer code through switchFragment. Each sub-screen goes on the
 * fragment back stack, so back presses pop sub-screens before leaving the activity. The banner
 * view comes from an application-wide cache and is moved into this layout on create and on resume.
 * myApplication.updatePreferences runs before every fragment switch and on stop.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.sentinel.Sentinel;
import com.google.android.gms.ads.AdView;

import static com.developer.utsav.magnetdownloader2.helper.AppLogger.LogLevel.DEBUG;

/**
 * Show app settings to user & control how settings interact with user.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Content frame layout object to show settings fragments on screen
     */
    private FrameLayout contentFrame;

    /**
     * Container view of Ad view
     */
    private RelativeLayout adContainer;

    /**
     * Reference to the ActionBar
     */
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.log(DEBUG, "called-Loading main pref screen");

        setContentView(R.layout.activity_settings);

        // Both views must be looked up before inflateAdView runs, because it pads contentFrame and
        // adds the ad into adContainer.
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        contentFrame = (FrameLayout) findViewById(R.id.frame);

        inflateAdView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings_actionbar_title);
            actionBar.setSubtitle(R.string.settings_actionbar_subtitle);
        }

        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding again would put a second SettingsFragment in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void onStop() {
        AppLogger.log(DEBUG, "called-updating user pref");
        myApplication.updatePreferences();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppLogger.log(DEBUG, "called-destroying settings(+refwatcher)");
        try {
            Sentinel.noOp();
        } catch (Exception e) {
            MyHelper.reportError(e, "Probably a refwatcher watch exception: SettingsActivity", true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AppLogger.log(DEBUG, "called-popping off fragment(if open any other settings fragment) " +
                "or getting back to main activity");
        // Back stack entries come only from switchFragment, so a count of zero means the main
        // settings screen is showing and back leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            // After popping a sub-screen, the subtitle is reset to the value onCreate gives the
            // main screen.
            actionBar.setSubtitle(R.string.settings_actionbar_subtitle);
        }

    }

    /**
     * Called by fragment to pass fragment switching request among them to this activity
     * and activity processes it
     *
     * @param fragCode Integer code for switching to a particular fragment
     */
    public final void switchFragment(int fragCode) {
        AppLogger.log(DEBUG, "Switching setting fragment-FragCode-" + fragCode);
        // Runs before the current screen is replaced, as onStop does when the activity leaves the
        // foreground.
        myApplication.updatePreferences();
        // replace plus addToBackStack(null) adds one back stack entry per switch, which
        // onBackPressed later pops one at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, CustomFragment.newInstance(fragCode))
                .addToBackStack(null).commit();
    }

    @Override
    public void inflateAdView() {
        // The banner view is shared through the application's cache and may be null, in which case
        // nothing changes.
        AdView adView = myApplication.proxyCache.bannerView;
        if (adView != null) {
            // The height is read before detaching and used as bottom padding so content can scroll
            // clear of the ad. If the view has not been laid out yet, the height is 0 and no
            // padding is added.
            int adViewHeight = adView.getHeight();
            if (adView.getParent() != null) {
                // The view is already in this layout, for example when onResume follows onCreate.
                // A view can have only one parent, so a second addView would throw.
                if (adView.getParent() == adContainer) return;
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adView.setLayoutParams(params);
            contentFrame.setClipToPadding(false);
            contentFrame.setPadding(0, 0, 0, adViewHeight);
            // Inserted at child index 2 of adContainer, so adContainer must already hold at least
            // two children or addView throws IndexOutOfBoundsException.
            adContainer.addView(adView, 2);
        }
    }

    @Override
    protected void onResume() {
        // Re-attaches the shared banner on return, since another activity may have moved it into
        // its own layout meanwhile.
        inflateAdView();
        super.onResume();
    }
}
