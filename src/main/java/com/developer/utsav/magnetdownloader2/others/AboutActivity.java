/*
 * Shows the app's about screen on top of the AboutLibraries activity, with the app name, title,
 * theme and two extra buttons that open a notice dialog and a changelog dialog. onCreate fills a
 * LibsBuilder and packs it into a new Intent. It then swaps that Intent in as the activity's own
 * before calling super.onCreate, so the library screen reads this configuration. A listener set on
 * the shared LibsConfiguration singleton handles the extra buttons by building MaterialDialogs and
 * passing them to showDialog. Only one dialog is tracked at a time, and it is dismissed on pause,
 * on destroy, and whenever a newer one replaces it.
 */
package com.developer.utsav.magnetdownloader2.others;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.LibsConfiguration;
import com.mikepenz.aboutlibraries.ui.LibsActivity;

import java.lang.ref.WeakReference;

public class AboutActivity extends LibsActivity {

    /**
     * The dialog most recently opened by the extra-button handler, or null; kept so it can be
     * dismissed before the window goes away.
     */
    private MaterialDialog dialog;

    /**
     * Closes any earlier dialog before tracking the new one, so only the latest dialog is ever
     * held; the caller still has to show it.
     */
    private void showDialog(MaterialDialog dialog) {
        dismissDialog();
        this.dialog = dialog;
    }

    /**
     * Clears the field even when the dialog had already closed, so a closed dialog is never kept
     * referenced.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including inside super.onCreate, is reported and the user is
        // sent back to the parent screen instead of being left on a broken page.
        try {
            LibsBuilder aboutLibrariesBuilder = new LibsBuilder();

            SpecialButtonHandler specialButtonHandler = new SpecialButtonHandler(this);

            AppLogger.log(AppLogger.LogLevel.DEBUG, "called: settingup About activity(libraries+description+special buttons");

            // The library uses these string resource field names to find library metadata; if they
            // are missing, auto-detection is skipped, as the warning below says.
            aboutLibrariesBuilder.fields = Libs.toStringArray(R.string.class.getFields());
            aboutLibrariesBuilder.aboutAppSpecial1 = getString(R.string.about_notice);
            aboutLibrariesBuilder.aboutAppSpecial2 = getString(R.string.about_changelog);
            // "acra" is added to the listed libraries by name, while the two excluded entries are
            // kept off the list.
            aboutLibrariesBuilder.internalLibraries = new String[]{"acra"};
            aboutLibrariesBuilder.excludeLibraries = new String[]{"fastadapter", "materialize"};
            aboutLibrariesBuilder.activityTitle = getString(R.string.about_activity_title);
            aboutLibrariesBuilder.aboutAppName = getString(R.string.app_name);
            aboutLibrariesBuilder.activityTheme = MyApplication.themeResId;

            // The listener lives on a process-wide singleton, which is why the handler holds the
            // activity only through a weak reference.
            LibsConfiguration.getInstance().setListener(specialButtonHandler);
            //create the intent with the AboutLibraries model
            Class<?> clss = aboutLibrariesBuilder.ownLibsActivityClass;
            if (aboutLibrariesBuilder.fields == null) {
                Log.w("AboutLibraries", "Have you missed to call withFields(R.string.class.getFields())? - autoDetect won't work - https://github.com/mikepenz/AboutLibraries/wiki/HOWTO:-Fragment");
            }
            // The Intent targets the builder's own activity class and carries the builder under
            // "data". Theme, title, color and style go in as separate extras, and the null checks
            // skip any extra the builder has no value for.
            Intent intent = new Intent(this, clss);
            intent.putExtra("data", aboutLibrariesBuilder);
            intent.putExtra("ABOUT_LIBRARIES_THEME", aboutLibrariesBuilder.activityTheme);

            //check if we know an title
            if (aboutLibrariesBuilder.activityTitle != null) {
                intent.putExtra("ABOUT_LIBRARIES_TITLE", aboutLibrariesBuilder.activityTitle);
            }

            //check if we know a color for the about title
            if (aboutLibrariesBuilder.activityColor != null) {
                intent.putExtra("ABOUT_COLOR", aboutLibrariesBuilder.activityColor);
            }
            //check if we have something for the specific libraries ui
            if (aboutLibrariesBuilder.activityStyle != null) {
                intent.putExtra("ABOUT_LIBRARIES_STYLE", aboutLibrariesBuilder.activityStyle.name());
            }
            // Swapping the intent before super.onCreate is what makes the library's onCreate read
            // the configuration built here; calling super first would load with the launching
            // intent instead.
            setIntent(intent);

            super.onCreate(savedInstanceState);

        } catch (Exception e) {
            MyHelper.reportError(e, "Error creating AboutActivity", true);
            MyHelper.showToast(this, R.string.general_error);
            MyHelper.navigateToParentActivity(this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Dismissing here keeps a dialog from outliving its window when the activity stops or
        // finishes.
        dismissDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        AppLogger.log(AppLogger.LogLevel.DEBUG, "called: refwatching");
        getApplication();
        try {
            com.developer.utsav.sentinel.Sentinel.noOp();
        } catch (Exception e) {
            MyHelper.reportError(e, "Probable Refwatcher watch exception caught: AboutActivity", true);
        }
        super.onDestroy();
    }

    /**
     * Static, and holding only a weak reference, so the singleton that keeps this listener does
     * not keep the activity alive too.
     */
    private static final class SpecialButtonHandler extends LibsConfiguration.LibsListenerImpl {

        final WeakReference<AboutActivity> activityRef;

        public SpecialButtonHandler(AboutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns true only when it handles SPECIAL1 (notice) or SPECIAL2 (changelog). Other
         * buttons, or any exception while building a dialog, including a cleared weak reference,
         * give false.
         */
        @Override
        public final boolean onExtraClicked(android.view.View v, Libs.SpecialButton id) {
            boolean result = false;
            try {
                switch (id) {
                    case SPECIAL1:
                        result = true;

                        final AboutActivity activity = activityRef.get();

                        // The notice resource is HTML parsed with a list tag handler; the same
                        // parsed text is shown in the dialog and, through String.valueOf, handed
                        // as plain text to the translate action.
                        final CharSequence notice = MyHelper.fromHtmlWithTagHandler(activity.getString(R.string.notice), new MyHelper.ListTagHandler());
                        final MaterialDialog noticeDialog = new MaterialDialog.Builder(activity)
                                .title(R.string.about_notice)
                                .titleColor(com.mikepenz.materialize.util.UIUtils.getThemeColor(activity, com.mikepenz.materialize.R.attr.colorPrimary))
                                .customView(R.layout.dialog_custom_text, true)
                                .limitIconToDefaultSize().autoDismiss(true)
                                .neutralText(R.string.about_privacy_policy)
                                .positiveText(R.string.general_translate)
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                        MyApplication.openUrl(dialog.getContext().getString(R.string.privacy_policy_link), dialog.getContext());
                                    }
                                })
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                        MyHelper.translateText(dialog.getContext(), String.valueOf(notice));
                                    }
                                }).build();

                        ((TextView)noticeDialog.getCustomView()).setText(notice);

                        // The dialog is tracked before it is shown so onPause can dismiss it; it
                        // is not shown at all if the activity is already finishing.
                        activity.showDialog(noticeDialog);
                        if (!activity.isFinishing()) noticeDialog.show();
                        break;

                    case SPECIAL2:
                        result = true;

                        final AboutActivity activity2 = activityRef.get();

                        // Same flow as the notice, except the changelog dialog has only the
                        // translate button.
                        final CharSequence changelog = MyHelper.fromHtmlWithTagHandler(activity2.getString(R.string.changelog), new MyHelper.ListTagHandler());
                        final MaterialDialog changelogDialog = new MaterialDialog.Builder(activity2)
                                .title(R.string.about_changelog)
                                .titleColor(com.mikepenz.materialize.util.UIUtils.getThemeColor(activity2, com.mikepenz.materialize.R.attr.colorPrimary))
                                .customView(R.layout.dialog_custom_text, true)
                                .positiveText(R.string.general_translate)
                                .autoDismiss(true).limitIconToDefaultSize().onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                        MyHelper.translateText(dialog.getContext(), String.valueOf(changelog));
                                    }
                                }).build();

                        ((TextView)changelogDialog.getCustomView()).setText(changelog);

                        activity2.showDialog(changelogDialog);
                        if (!activity2.isFinishing()) changelogDialog.show();
                        break;
                }
            } catch (Exception e) {
                // A failure is reported and the method returns false rather than throwing into the
                // library's click handling.
                MyHelper.reportError(e, "Error handling special buttons in AboutActivity", true);
                result = false;
            }
            return result;
        }
    }

}
