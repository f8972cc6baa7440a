/*
 * Base activity for the app's screens. In onCreate it applies MyApplication's theme before calling
 * super. It wraps every base context with LocaleWrapper. It tracks at most one MaterialDialog,
 * which is dismissed when replaced or when the activity is destroyed. It treats the toolbar home
 * item as back. On a configuration change it reloads the application's shared Ads.InterstitialAd
 * tracker for the new orientation. loadCurrentColor publishes the theme's text colours onto
 * MyApplication for other code to read.
 */
package com.developer.utsav.magnetdownloader2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.LocaleWrapper;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.Ads;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {


    /**
     * Assigned first thing in onCreate; onDestroy, onConfigurationChanged and loadCurrentColor all
     * dereference it, so they rely on onCreate having run.
     */
    public MyApplication myApplication;
    /**
     * While true (the default), onDestroy pauses the application's linkCache; a subclass can clear
     * it to skip that call.
     */
    protected boolean needNativeAdDeflation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        myApplication = (MyApplication) getApplication();
        try {
            // The theme is set before super.onCreate so it is in place before any views are
            // inflated. A failure to apply it is reported and replaced by the fallback theme.
            setTheme(MyApplication.themeResId);
        } catch (Exception e) {
            MyHelper.reportError(e, "Error applying selected theme", true);
            setTheme(R.style.AppTheme_Fallback);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Dismisses any tracked dialog before destruction so it is not left attached to a window
        // that is going away.
        closeRegisteredDialog();
        if (myApplication.linkCache != null && needNativeAdDeflation) {
            myApplication.linkCache.onPause();
        }
        super.onDestroy();

    }

    /**
     * Stores the theme's secondary and primary text colours in secondaryTextColor and
     * primaryTextColor, white when unresolved, and fixed colour resources if anything throws.
     */
    public void loadCurrentColor() {
        try {
            AppLogger.log(AppLogger.LogLevel.EVENT, "loading current theme colors");
            TypedValue typedValue = new TypedValue();

            Resources.Theme theme = getTheme();
            // resolveAttribute with resolveRefs true fills typedValue. Its data is then passed as
            // a style resource id to obtainStyledAttributes, and getColor falls back to white when
            // index 0 holds no colour.
            theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
            int textColorSecondary = typedValue.data;
            final TypedArray appearance = obtainStyledAttributes(textColorSecondary, new int[]{android.R.attr.textColorSecondary});
            myApplication.secondaryTextColor = appearance.getColor(0, Color.WHITE);
            // Each TypedArray is recycled right after reading, as the API requires.
            appearance.recycle();

            // The same TypedValue is reused; resolveAttribute overwrites its previous contents.
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            int textColorPrimary = typedValue.data;
            final TypedArray appearance2 = obtainStyledAttributes(textColorPrimary, new int[]{android.R.attr.textColorPrimary});
            myApplication.primaryTextColor = appearance2.getColor(0, Color.WHITE);
            appearance2.recycle();
        } catch (Exception ex) {

            // Any exception sets both colours from fixed resources, replacing the secondary colour
            // even if it had already resolved.
            myApplication.secondaryTextColor = ContextCompat.getColor(this, R.color.text_secondary_fallback);
            myApplication.primaryTextColor = ContextCompat.getColor(this, R.color.text_primary_fallback);

        }
    }


    /**
     * The int parameters are string resource ids. The dialog is registered before showing, which
     * dismisses any earlier registered dialog. When the activity is finishing, the dialog is
     * registered but never shown, and closeRegisteredDialog later just drops it.
     */
    protected void showAlertDialog(int title, int content, int positiveText, int negativeText, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, boolean cancellable) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .negativeText(negativeText)
                .positiveText(positiveText)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .cancelable(cancellable).build();
        registerDialog(dialog);
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Does nothing in this class; subclasses can override it.
     */
    public void inflateAdView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        switch (item.getItemId()) {
            // The up/home button behaves like back and counts as consumed.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Holds at most one dialog, and registering another replaces it.
     */
    private MaterialDialog registeredDialog;

    public void registerDialog(MaterialDialog dialog) {
        closeRegisteredDialog();
        this.registeredDialog = dialog;
    }

    public void closeRegisteredDialog() {
        // Dismisses only a dialog that is showing, but the reference is cleared either way.
        if (registeredDialog != null && registeredDialog.isShowing())
            registeredDialog.dismiss();
        registeredDialog = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tracker lives on the application object, so its state carries over between
        // activities.
        Ads.InterstitialAd tracker = myApplication.torrentCache;
        int orientation = newConfig.orientation;
        // refresh only when active, the orientation changed and the tracked context is still alive
        if (tracker.active) {
            Context context = tracker.contextRef.get();
            // Reloads only when the stored adIndex differs from the new orientation and the
            // tracked context has not been collected. For example, adIndex 1 (portrait) with a new
            // orientation of 2 (landscape) calls load(context, true, 2).
            if (tracker.adIndex != orientation && context != null) {
                tracker.load(context, true, orientation);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Every activity gets a locale-wrapped base context before anything else uses it.
        super.attachBaseContext(LocaleWrapper.wrap(baseContext));
    }

    /**
     * For subclasses that also need Iconics. Locale wrapping is applied first, and the Iconics
     * wrapper goes around it. Calling super directly bypasses this class's override, so the locale
     * wrapper is applied once.
     */
    protected void attachBaseContextIconics(Context baseContext) {
        baseContext = LocaleWrapper.wrap(baseContext);
        super.attachBaseContext(com.mikepenz.iconics.context.IconicsContextWrapper.wrap(baseContext));
    }
}
