/*
 * Launch screen that either blocks an outdated install or hands off to the search screen. It reads
 * a stored disable code from default shared preferences. When that code marks the install as
 * outdated, it shows a dialog whose buttons both finish this activity, with Update first opening a
 * download link. Otherwise it starts AppService, opens SearchActivity carrying on the launch
 * intent's action, and finishes itself.
 */
package com.developer.utsav.magnetdownloader2.others;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.AppService;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;

@Keep
public class SplashActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(AppLogger.LogLevel.e, "called: launching main activity (background set for splash)");
        super.onCreate(savedInstanceState);

        int versionDisableCode = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.sp_versioncode_disable), 0);
        // The preference defaults to 0 when absent, so the splash only blocks once a value of 1 or
        // more has been stored.
        boolean outdated = 1 <= versionDisableCode;

        if(outdated){
            MaterialDialog dialog;
            dialog = new MaterialDialog.Builder(this)
                    .title(R.string.dialog_outdated_title)
                    .content(R.string.dialog_outdated_text)
                    .negativeText(R.string.general_quit)
                    .positiveText(R.string.general_update)
                    .cancelable(true)
                    .onNegative(new MaterialDialog.SingleButtonCallback(){
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            finish();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback(){
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            MyApplication.openUrl(getString(R.string.dropbox_download_url), materialDialog.getContext());
                            finish();
                        }
                    })
                    .build();
            // The dialog is handed to registerDialog on BaseActivity, which keeps track of it
            // there.
            registerDialog(dialog);
            // Showing a dialog on a finishing activity can fail, so it is shown only while the
            // activity is still alive.
            if(!isFinishing())
                dialog.show();
        }else {
            startService(new Intent(getApplicationContext(), AppService.class));
            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            String intentAction = getIntent().getAction();
            // Passing on a non-null action lets SearchActivity react to how the app was launched.
            if (intentAction != null)
                intent.setAction(intentAction);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the search screen
            // does not return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.log(AppLogger.LogLevel.e, "called: refwatching");
        try {
            com.developer.utsav.sentinel.Sentinel.noOp();
        } catch (Exception e) {
            MyHelper.reportError(e, "Probable Refwatcher watch exception caught: SplashActivity", true);
        }
        super.onDestroy();
    }
}
