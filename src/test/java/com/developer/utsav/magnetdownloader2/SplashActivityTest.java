/*
 * Robolectric tests of SplashActivity started with the package's launcher intent. When no
 * disabling version code is stored, the splash starts AppService and then SearchActivity with
 * ACTION_MAIN, and finishes itself. When one is stored, it shows only a dialog and stays open.
 * Results are read from the queues of started services and activities that the application's
 * shadow keeps.
 */
package com.developer.utsav.magnetdownloader2;

import static com.developer.utsav.magnetdownloader2.TestSupport.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.developer.utsav.magnetdownloader2.others.SplashActivity;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch: SplashActivity's version gate. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void gateOpenStartsServiceAndSearch() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(app)).setup().get();
        // getNextStartedService takes the first service start from the shadow's queue.
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, search.getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void outdatedVersionShowsDialogAndStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // With 1 stored under this key, the splash treats the running version as disabled, as the
        // assertions below expect.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.sp_versioncode_disable), 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(app)).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both queues are empty, so the dialog blocks the whole launch path.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }
}
