/*
 * Launches the real application class under Robolectric the way a device would. It starts the
 * launcher activity, then builds each activity and service that the previous step started, keeping
 * the last activity that did not finish as the screen to report. Activities and services both come
 * from the application's shadow queues, so each pass drains started services before it reads the
 * next started activity. The SiteStub server and the search run only when the query property is
 * set. The screen's texts are printed and its decor view is drawn to a PNG either way.
 */
package com.developer.utsav.magnetdownloader2;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.developer.utsav.stubs.SiteStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
@Config(application = MyApplication.class) // the manifest's application, not the tests' TestMyApplication
public class RunApp {

    @Test
    public void run() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String query = System.getProperty("query");
        // sites stays null without the query property, and that null later decides whether the
        // search step runs at all.
        SiteStub sites = query == null ? null : startSitesBehindUniversalProxy(app);
        Intent intent = launcherIntent(app);
        Activity shown = null;
        // Each pass consumes one started-activity intent, and the loop ends when a screen starts
        // nothing further; a splash that forwards to SearchActivity takes two passes.
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getShortClassName() + " (" + intent.getAction() + ")");
            // asSubclass throws ClassCastException if the intent names a class that is not an
            // Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // anything its onCreate starts is already queued when the loop reads it.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Intent service;
            // Robolectric only records startService calls, so each queued service is built here,
            // created and given one start command with flags 0 and start id 1.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("Started service " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            idle(0);
            // shown is replaced only by activities that are still alive, so a forwarding screen
            // that finishes itself is never reported.
            if (!activity.isFinishing()) shown = activity;
            intent = shadowOf(app).getNextStartedActivity();
        }
        sleepAndIdle(500); // let the background loads (site and group names) finish
        if (sites != null) {
            searchFor(shown, query);
            waitSearchDone();
            sites.stop();
        }
        System.out.println("On screen: " + shown.getClass().getSimpleName());
        // The decor view is used rather than the content view, so window-level views such as the
        // toolbar are printed and drawn too.
        View root = shown.getWindow().getDecorView();
        printTexts(root, "  ");
        try {
            // The tree has no real window size here, so it is measured and laid out at exactly 480
            // by 800 before drawing, matching the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/search-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("No screenshot: " + t);
        }
    }

    /**
     * Walks the tree depth first; an invisible or gone view cuts off its whole subtree, and every
     * depth shares the same indent.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView prints its text with newlines flattened to spaces so it stays on one
            // output line, falls back to a non-empty hint, and prints nothing when both are empty.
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
