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

    private MaterialDialog dialog;

    private void showDialog(MaterialDialog dialog) {
        dismissDialog();
        this.dialog = dialog;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            LibsBuilder aboutLibrariesBuilder = new LibsBuilder();

            SpecialButtonHandler specialButtonHandler = new SpecialButtonHandler(this);

            AppLogger.log(AppLogger.LogLevel.DEBUG, "called: settingup About activity(libraries+description+special buttons");

            aboutLibrariesBuilder.a = Libs.toStringArray(R.string.class.getFields());
            aboutLibrariesBuilder.r = getString(R.string.about_notice);
            aboutLibrariesBuilder.t = getString(R.string.about_changelog);
            aboutLibrariesBuilder.b = new String[]{"acra"};
            aboutLibrariesBuilder.c = new String[]{"fastadapter", "materialize"};
            aboutLibrariesBuilder.y = getString(R.string.about_activity_title);
            aboutLibrariesBuilder.m = getString(R.string.app_name);
            aboutLibrariesBuilder.x = MyApplication.themeResId;

            LibsConfiguration.a().a = specialButtonHandler;
            //create the intent with the AboutLibraries model
            Class<?> clss = aboutLibrariesBuilder.D;
            if (aboutLibrariesBuilder.a == null) {
                Log.w("AboutLibraries", "Have you missed to call withFields(R.string.class.getFields())? - autoDetect won't work - https://github.com/mikepenz/AboutLibraries/wiki/HOWTO:-Fragment");
            }
            Intent intent = new Intent(this, clss);
            intent.putExtra("data", aboutLibrariesBuilder);
            intent.putExtra("ABOUT_LIBRARIES_THEME", aboutLibrariesBuilder.x);

            //check if we know an title
            if (aboutLibrariesBuilder.y != null) {
                intent.putExtra("ABOUT_LIBRARIES_TITLE", aboutLibrariesBuilder.y);
            }

            //check if we know a color for the about title
            if (aboutLibrariesBuilder.z != null) {
                intent.putExtra("ABOUT_COLOR", aboutLibrariesBuilder.z);
            }
            //check if we have something for the specific libraries ui
            if (aboutLibrariesBuilder.A != null) {
                intent.putExtra("ABOUT_LIBRARIES_STYLE", aboutLibrariesBuilder.A.name());
            }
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
        dismissDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        AppLogger.log(AppLogger.LogLevel.DEBUG, "called: refwatching");
        getApplication();
        try {
            com.a.a.a.a();
        } catch (Exception e) {
            MyHelper.reportError(e, "Probable Refwatcher watch exception caught: AboutActivity", true);
        }
        super.onDestroy();
    }

    private static final class SpecialButtonHandler implements LibsConfiguration.LibsListener {

        final WeakReference<AboutActivity> activityRef;

        public SpecialButtonHandler(AboutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final boolean a(int id) {
            boolean result = false;
            try {
                switch (id) {
                    case Libs.SpecialButton.a:
                        result = true;

                        final AboutActivity activity = activityRef.get();

                        final CharSequence notice = MyHelper.fromHtmlWithTagHandler(activity.getString(R.string.notice), new MyHelper.ListTagHandler());
                        final MaterialDialog noticeDialog = new MaterialDialog.Builder(activity)
                                .a(R.string.about_notice)
                                .b(com.mikepenz.materialize.c.b.a(activity, com.mikepenz.materialize.R.attr.colorPrimary))
                                .a(R.layout.dialog_custom_text, true)
                                .c().a(true)
                                .e(R.string.about_privacy_policy)
                                .d(R.string.general_translate)
                                .c(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void a(MaterialDialog dialog) {
                                        MyApplication.openUrl(dialog.getContext().getString(R.string.privacy_policy_link), dialog.getContext());
                                    }
                                })
                                .a(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void a(MaterialDialog dialog) {
                                        MyHelper.translateText(dialog.getContext(), String.valueOf(notice));
                                    }
                                }).d();

                        ((TextView)noticeDialog.f()).setText(notice);

                        activity.showDialog(noticeDialog);
                        if (!activity.isFinishing()) noticeDialog.show();
                        break;

                    case Libs.SpecialButton.b:
                        result = true;

                        final AboutActivity activity2 = activityRef.get();

                        final CharSequence changelog = MyHelper.fromHtmlWithTagHandler(activity2.getString(R.string.changelog), new MyHelper.ListTagHandler());
                        final MaterialDialog changelogDialog = new MaterialDialog.Builder(activity2)
                                .a(R.string.about_changelog)
                                .b(com.mikepenz.materialize.c.b.a(activity2, com.mikepenz.materialize.R.attr.colorPrimary))
                                .a(R.layout.dialog_custom_text, true)
                                .d(R.string.general_translate)
                                .a(true).c().a(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void a(MaterialDialog dialog) {
                                        MyHelper.translateText(dialog.getContext(), String.valueOf(changelog));
                                    }
                                }).d();

                        ((TextView)changelogDialog.f()).setText(changelog);

                        activity2.showDialog(changelogDialog);
                        if (!activity2.isFinishing()) changelogDialog.show();
                        break;
                }
            } catch (Exception e) {
                MyHelper.reportError(e, "Error handling special buttons in AboutActivity", true);
                result = false;
            }
            return result;
        }
    }

}
