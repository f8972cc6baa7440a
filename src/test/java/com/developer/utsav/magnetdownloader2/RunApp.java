package com.developer.utsav.magnetdownloader2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.settings.Settings;
import com.developer.utsav.stubs.SiteStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command (mvn -B test -Dtest=RunApp): starts the app from its launcher intent,
 * follows what each screen starts until SearchActivity shows, prints the visible texts and saves
 * target/search-screen.png. With -Dquery=TEXT it first starts the site stand-in (stubs/SiteStub), points the
 * universal HTTP proxy setting at it, and searches TEXT on SearchActivity before printing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String query = System.getProperty("query");
        SiteStub sites = query == null ? null : new SiteStub();
        if (sites != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean(app.getString(R.string.pref_use_proxy), true)
                    .putBoolean(app.getString(R.string.pref_enable_uni_proxy), true)
                    .putBoolean(app.getString(R.string.pref_use_uni_proxy_all), true)
                    .putString(app.getString(R.string.sp_universal_proxy_key), sites.proxySetting()).commit();
            Settings.getInstance().load(app);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getShortClassName() + " (" + intent.getAction() + ")");
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("Started service " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.isFinishing()) shown = activity;
            intent = shadowOf(app).getNextStartedActivity();
        }
        // let the background loads (site and group names) finish
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        if (sites != null) {
            FloatingSearchView searchView = shown.findViewById(R.id.searchView);
            searchView.setSearchText(query);
            searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text)
                    .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            for (int i = 0; i < 100 && (SearchActivity.isSearching || i < 3); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            sites.stop();
        }
        System.out.println("On screen: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root, "  ");
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/search-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("No screenshot: " + t);
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0)
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText().toString().replace('\n', ' '));
            else if (text.getHint() != null && text.getHint().length() > 0)
                System.out.println(indent + view.getClass().getSimpleName() + " (hint): " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
