/*
 * Robolectric tests that work the about screen, feedback and translation dialogs, usage tips,
 * share and error reporting through the app's own UI, then check the intents, toasts and reports
 * that result. Before each test, setUp stores a local ReportReceiver's URL under
 * "report_receiver". deliverReports then runs every SenderService start the app queued and returns
 * what the receiver got, so report checks need no network. Activities opened through the
 * TestSupport helpers are gathered in started and closed in tearDown, after the receiver stops.
 */
package com.developer.utsav.magnetdownloader2;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.others.AboutActivity;
import com.developer.utsav.magnetdownloader2.settings.SettingsActivity;
import com.developer.utsav.magnetdownloader2.settings.SettingsFragment;
import com.developer.utsav.stubs.ReportReceiver;
import com.mikepenz.aboutlibraries.LibsBuilder;

import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, feedback, translation request, usage tips, share, error reports. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private Application app;
    private ReportReceiver receiver;
    /**
     * Filled by the TestSupport helpers that open screens; tearDown closes every controller in it
     * so no activity carries over into the next test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        receiver = new ReportReceiver(null);
        // commit, not apply, writes the preference synchronously, so the URL is in place before
        // any code under test reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("report_receiver", receiver.url()).commit();
    }

    @After
    public void tearDown() {
        receiver.stop();
        closeAll(started);
    }

    /** Runs the ACRA sender service the app started, so queued reports reach the receiver. */
    private List<String> deliverReports() {
        Intent intent;
        // Each call takes the next recorded service start off the shadow queue. Starts of other
        // services are dropped, and every SenderService intent is handled synchronously here, so
        // all queued reports are sent before reports() is read.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            if (SenderService.class.getName().equals(intent.getComponent().getClassName()))
                Robolectric.buildIntentService(SenderService.class, intent).create().handleIntent();
        return receiver.reports();
    }

    /** The feedback dialog, from SearchActivity's left drawer. */
    private MaterialDialog openFeedback() {
        // Row 9 of SearchActivity's left drawer opens the feedback dialog; started is passed so
        // whatever the helper builds is closed in tearDown.
        tapDrawerRow(started, 9);
        return latestDialog();
    }

    /**
     * The dialog must have a custom view; if id is not in it, setText fails with a
     * NullPointerException.
     */
    private static void type(MaterialDialog dialog, int id, String text) {
        ((EditText) dialog.getCustomView().findViewById(id)).setText(text);
    }

    /** A button of the header above the library list, once the list has loaded. */
    private static View headerButton(AboutActivity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView);
        // More than one item and more than one laid-out child means the header at position 0 and
        // at least one library row are bound, so getChildAt(0) below is the header rather than an
        // empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        View button = list.getChildAt(0).findViewById(id);
        // A hidden button would still accept performClick, so its visibility is checked before the
        // caller clicks it.
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    @Test
    public void aboutFromDrawerListsLibrariesShowsNoticeWithPrivacyLinkAndGoesUp() throws Exception {
        // Drawer row 11 opens AboutActivity; the LibsBuilder that configured the screen is read
        // back from its "data" extra.
        AboutActivity activity = openFromDrawer(started, AboutActivity.class, 11).get();
        LibsBuilder builder = (LibsBuilder) activity.getIntent().getSerializableExtra("data");
        assertTrue(Arrays.asList(builder.internalLibraries).contains("acra"));
        assertEquals(app.getString(R.string.about_notice), builder.aboutAppSpecial1);
        assertEquals(app.getString(R.string.about_activity_title), activity.getSupportActionBar().getTitle());

        // The first header button shows the notice dialog; its neutral button starts a view intent
        // for the privacy policy link.
        headerButton(activity, com.mikepenz.aboutlibraries.R.id.aboutSpecial1).performClick();
        MaterialDialog notice = latestDialog();
        assertTrue(((TextView) notice.getCustomView()).getText().toString().contains("1. Respect the laws"));
        press(notice, DialogAction.NEUTRAL);
        assertEquals(app.getString(R.string.privacy_policy_link), shadowOf(app).getNextStartedActivity().getDataString());

        // The home (up) item finishes the activity instead of starting another.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changelogTranslateWithoutTranslateAppOpensItsStorePage() throws Exception {
        // Built directly, without SearchActivity underneath.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        headerButton(activity, com.mikepenz.aboutlibraries.R.id.aboutSpecial2).performClick();
        MaterialDialog changelog = latestDialog();
        assertTrue(((TextView) changelog.getCustomView()).getText().toString().contains("2. History"));
        // No translate app is installed under Robolectric, so the positive button shows the error
        // toast and starts an activity whose data names the translate app's package.
        press(changelog, DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.error_google_translate), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("com.google.android.apps.translate"));
    }

    @Test
    public void feedbackFromDrawerIsStoredByReceiver() throws Exception {
        MaterialDialog dialog = openFeedback();
        type(dialog, R.id.dialog_feedback_input_email, "user@example.com");
        type(dialog, R.id.dialog_feedback_input_message, "Results load slowly");
        // A valid email and a non-empty message close the dialog at once with the "sent" toast;
        // the receiver only holds the report after deliverReports runs the sender service.
        press(dialog, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.general_sent), ShadowToast.getTextOfLatestToast());
        List<String> reports = deliverReports();
        assertEquals(1, reports.size());
        // Each field reaches the receiver as a JSON string pair keyed by its label.
        assertTrue(reports.get(0).contains("\"Feedback Text\":\"Results load slowly\""));
        assertTrue(reports.get(0).contains("\"Feedback Email\":\"user@example.com\""));
    }

    @Test
    public void feedbackFlagsBadEmailAndEmptyMessageAtOnce() throws Exception {
        MaterialDialog dialog = openFeedback();
        // An address without '@' and an untouched message field are both rejected in one press:
        // the dialog stays open, both inputs carry errors, and nothing is queued for the receiver.
        type(dialog, R.id.dialog_feedback_input_email, "user.example.com");
        press(dialog, DialogAction.POSITIVE);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_email_validity_error),
                ((EditText) dialog.getCustomView().findViewById(R.id.dialog_feedback_input_email)).getError().toString());
        assertNotNull(((EditText) dialog.getCustomView().findViewById(R.id.dialog_feedback_input_message)).getError());
        assertTrue(deliverReports().isEmpty());
    }

    @Test
    public void feedbackClearEmptiesInputsAndCancelCloses() throws Exception {
        MaterialDialog dialog = openFeedback();
        type(dialog, R.id.dialog_feedback_input_message, "draft");
        // Neutral clears the inputs but leaves the dialog open; only negative closes it.
        press(dialog, DialogAction.NEUTRAL);
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.getCustomView().findViewById(R.id.dialog_feedback_input_message)).getText().toString());
        press(dialog, DialogAction.NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void translationRequestFromSettingsIsStoredByReceiver() throws Exception {
        // Drawer row 8 opens SettingsActivity; the settings fragment sits in R.id.frame, and its
        // help-translation preference opens the dialog.
        SettingsActivity activity = openFromDrawer(started, SettingsActivity.class, 8).get();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        settings.findPreference(app.getString(R.string.pref_help_translation)).performClick();
        idle(0);
        MaterialDialog dialog = latestDialog();
        type(dialog, R.id.dialog_feedback_input_email, "translator@example.com");
        type(dialog, R.id.dialog_translation_input_intro, "I can translate to Hindi");
        ((android.widget.RadioButton) dialog.getCustomView().findViewById(R.id.dialog_translation_radio_fix)).setChecked(true);
        press(dialog, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());
        List<String> reports = deliverReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("\"Translation Request Description\":\"I can translate to Hindi\""));
        assertTrue(reports.get(0).contains("\"Translation Request Type\":\"Request fix\""));
    }

    @Test
    public void usageTipsFromDrawerNumberTheirItems() throws Exception {
        // Drawer row 7 shows the usage tips as numbered text; neutral dismisses them.
        tapDrawerRow(started, 7);
        MaterialDialog dialog = latestDialog();
        assertTrue(((TextView) dialog.getCustomView()).getText().toString().contains("1. Type at least three characters"));
        press(dialog, DialogAction.NEUTRAL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareFromDrawerOffersTheAppText() throws Exception {
        // Drawer row 10 starts a chooser wrapping an ACTION_SEND intent whose text is the
        // share_app_body string.
        tapDrawerRow(started, 10);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_app_body), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportedErrorReachesReceiverWithItsData() {
        // The helper is given a '#'-joined message; the report is expected to hold
        // "query":"ubuntu" from it, along with the exception's message.
        MyHelper.reportError(new IllegalStateException("boom"), "Load failed#query#ubuntu", true);
        List<String> reports = deliverReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("\"query\":\"ubuntu\""));
        assertTrue(reports.get(0).contains("boom"));
    }

    @Test
    public void acraEnableOffStopsReports() {
        // With acra.enable set to false, the same call queues nothing, so no report reaches the
        // receiver.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acra.enable", false).commit();
        MyHelper.reportError(new IllegalStateException("boom"), "Load failed", true);
        assertTrue(deliverReports().isEmpty());
    }
}
