/*
 * Builds the main preference screen from XML, tints every entry's icon with the app's primary text
 * color, and routes clicks by preference key. Keys for sub-screens call
 * SettingsActivity.switchFragment with a code from 1 to 4. Other keys open MaterialDialogs that
 * check input and write results to the default SharedPreferences, or start other screens or
 * restart the app. A change listener on the universal proxy switch refuses to turn it on while no
 * proxy string is saved and opens the setup dialog instead. When that dialog closes, it checks the
 * switch if a proxy is stored.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.backup.MyBackupAgent;
import com.developer.utsav.magnetdownloader2.database.AppDBHelper;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.TranslationSendCallback;
import com.developer.utsav.magnetdownloader2.helper.TranslationClearCallback;
import com.developer.utsav.magnetdownloader2.helper.TranslationCancelCallback;
import com.developer.utsav.magnetdownloader2.helper.FeedbackDialog;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.others.AboutActivity;
import com.developer.utsav.sentinel.Sentinel;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import static com.developer.utsav.magnetdownloader2.helper.AppLogger.LogLevel.DEBUG;

/**
 * Fragment to show all {@link android.support.v7.preference} objects(like
 * {@link android.support.v7.preference.Preference Preference}) to user
 * to allow them customize their experience.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Both fields are set in onCreatePreferences, and every later method and callback relies on
     * them being set.
     */
    private MyApplication app;
    private SettingsActivity activity;

    /**
     * Switch preference for check universal proxy settings. It is needed for setting
     * a change listener
     */
    private SwitchPreference proxySwitch;

    @Override
    public final void onCreatePreferences(Bundle bundle, String s) {
        AppLogger.log(DEBUG, "called: Loading preference screen" +
                "(settingup icons+click listener)");

        // The cast assumes this fragment is hosted only by SettingsActivity. Its application
        // object supplies colors, preferences and restarts.
        activity = (SettingsActivity) getActivity();
        app = activity.myApplication;

        addPreferencesFromResource(R.xml.settings);

        // col is read from app.primaryTextColor. A value of 0 is treated as not yet loaded:
        // loadCurrentColor() is called and the field is read again.
        int col = app.primaryTextColor;
        if (col == 0) {
            activity.loadCurrentColor();
            col = app.primaryTextColor;
        }

        //SET icons for preferences using font awesome icons
        findPreference(getString(R.string.pref_sort)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_sort_alpha_asc).color(col).sizeDp(24));
        // Every key used in this block must exist in R.xml.settings. Otherwise findPreference
        // returns null and setIcon throws.
        findPreference(getString(R.string.pref_category)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_filter).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_torrents_per_card)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_bars).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_search_order)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_random).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_magic_order)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_magic).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_custom_search)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_search).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_website_status)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_toggle_off).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_search_history)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_history).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_search_notification)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_bell).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_use_proxy)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_unlock).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_use_default_language)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_language).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_usage_tips)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_lightbulb_o).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_conn_timeout)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_hourglass_start).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_check_internet)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_exclamation_triangle).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_send_feedback)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_comment).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_help_translation)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_language).color(col).sizeDp(24));
        // Any exception here, such as a null preference for the theme key, is printed and skipped,
        // so the icons after it are still set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                findPreference(getString(R.string.pref_change_theme)).setIcon(new IconicsDrawable(activity)
                        .icon(FontAwesome.Icon.faw_paint_brush).color(col).sizeDp(24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        findPreference(getString(R.string.pref_update_notification)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_bell).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_backup_user_data)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_cloud_upload).color(col).sizeDp(24));
        findPreference(getString(R.string.pref_about)).setIcon(new IconicsDrawable(activity)
                .icon(FontAwesome.Icon.faw_info).color(col).sizeDp(24));

        // The switch uses a different key from pref_use_proxy, which only got an icon above. The
        // listener can be attached only after this field is assigned.
        proxySwitch = (SwitchPreference) findPreference(getString(R.string.pref_enable_uni_proxy));
        setUniversalProxyListener(true);
    }

    /**
     * Sets or clears the change listener of the universal proxy switch.
     * Note: ALWAYS CALL IT WITH FALSE BEFORE FRAGMENT IS DESTROYED
     *
     * @param value If true then it will set listener to preference switch else it will set that
     *              listener to null.
     */
    private void setUniversalProxyListener(boolean value) {
        // The anonymous listener holds a reference to this fragment, which is why onDestroy clears
        // it.
        if (value)
            proxySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object o) {
                    // o is the state the switch is about to take. Returning false leaves the
                    // switch in its old state.
                    boolean newState = (Boolean) o;
                    if (newState) {
                        // Turning on with no saved proxy string, whether null or empty, opens the
                        // setup dialog and rejects the change. The dialog's dismiss listener may
                        // later check the switch. Turning off is always accepted.
                        String s = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                                .getString(getString(R.string.sp_universal_proxy_key), null);
                        if (s == null || s.length() <= 0) {
                            showUniversalProxyDialog();
                            return false;
                        }
                    }
                    return true;
                }
            });
        else
            proxySwitch.setOnPreferenceChangeListener(null);
    }

    /**
     * This method is used for setting universal proxy to be used when it is enabled, use to enable
     * proxy and if proxy is enabled then to set new universal proxy data using dialog
     */
    private void showUniversalProxyDialog() {
        // With autoDismiss off, neither button closes the dialog by itself. Save closes it only
        // after validation passes, and Clear only empties the fields.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.proxy_universal_dialog_title)
                .customView(R.layout.dialog_proxy_setup, true) // inflates custom view
                .positiveText(R.string.general_save)   //change ok text to save
                .autoDismiss(false)   //disable auto dismiss of dialog on positive button click(I want to
                //validate input first before closing the dialog
                .negativeText(R.string.general_clear)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {

                        // Runs on every dismissal, including back presses and outside taps. It
                        // checks the switch only when a non-empty proxy string is stored and never
                        // unchecks it.
                        String s = PreferenceManager.getDefaultSharedPreferences(app)
                                .getString(getString(R.string.sp_universal_proxy_key), null);
                        SwitchPreference preference = (SwitchPreference) findPreference
                                (getString(R.string.pref_enable_uni_proxy));
                        if (s != null && s.length() > 0) {
                            preference.setChecked(true);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Resets the inputs and sets the type back to HTTP without touching the
                        // stored proxy, and the dialog stays open.
                        View v = dialog.getCustomView();
                        ((TextView) v.findViewById(R.id.dialog_proxy_ip_et)).setText("");
                        ((TextView) v.findViewById(R.id.dialog_proxy_port_et)).setText("");
                        ((RadioGroup) v.findViewById(R.id.dialog_proxy_type_rg)).check(R.id.dialog_proxy_http);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        View v = dialog.getCustomView();

                        TextView ipEt = (TextView) v.findViewById(R.id.dialog_proxy_ip_et);
                        TextView portEt = (TextView) v.findViewById(R.id.dialog_proxy_port_et);
                        RadioGroup proxyRg = (RadioGroup) v.findViewById(R.id.dialog_proxy_type_rg);
                        // i counts validation failures. Any nonzero count leaves the dialog open
                        // with error text on the failing fields.
                        int i = 0;

                        if (ipEt.getText().length() <= 0) {
                            ipEt.setError(getString(R.string.proxy_dialog_ip_null_error));
                            i++;
                        }
                        if (portEt.getText().length() <= 0) {
                            portEt.setError(getString(R.string.proxy_dialog_port_null_error));
                            i++;
                        }

                        if (i <= 0) {
                            String ip = String.valueOf(ipEt.getText()).trim();
                            // Reached only when both fields are non-empty. A number too long for
                            // an int is out of range, so the port error below shows for it.
                            int port;
                            try {
                                port = Integer.parseInt(String.valueOf(portEt.getText()).trim());
                            } catch (NumberFormatException e) {
                                port = Integer.MAX_VALUE;
                            }

                            try {
                                URI uri = new URI("my://" + ip + ":" + port);
                                if (uri.getHost() == null) {
                                    ipEt.setError(getString(R.string.proxy_dialog_ip_validity_error));
                                    i++;
                                }
                                // Only ports 0 through 65535 are accepted, for example 70000 sets
                                // the port error.
                                if (port < 0 || port > 65535) {
                                    portEt.setError(getString(R.string.proxy_dialog_port_validity_error));
                                    i++;
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                String msg = getString(R.string.proxy_dialog_combination_validity_error);
                                ipEt.setError(msg);
                                portEt.setError(msg);
                                i++;
                            }

                            if (i <= 0) {
                                dialog.dismiss();
                                String proxy = ip + ":" + port + ":" + ((proxyRg
                                        .getCheckedRadioButtonId() == R.id.dialog_proxy_socks) ?
                                        "SOCKS" : "HTTP");
                                PreferenceManager.getDefaultSharedPreferences(app).edit()
                                        .putString(getString(R.string.sp_universal_proxy_key), proxy)
                                        .apply();
                            }
                        }

                    }
                }).build();

        // The fields are filled from the stored proxy so the dialog opens showing the current
        // values.
        View customView = dialog.getCustomView();

        //Getting previously set settings, if any
        String s = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(getString(R.string.sp_universal_proxy_key), null);
        if (s != null && s.length() > 0) {
            // Parts 0, 1 and 2 are ip, port and type, in the order the Save callback writes them.
            // Any type other than HTTP selects the SOCKS button.
            String[] split = s.split(":");
            ((TextView) customView.findViewById(R.id.dialog_proxy_ip_et)).setText(split[0]);
            ((TextView) customView.findViewById(R.id.dialog_proxy_port_et)).setText(split[1]);
            RadioGroup proxyRg = (RadioGroup) customView.findViewById(R.id.dialog_proxy_type_rg);
            if (split[2].equals("HTTP"))
                proxyRg
                        .check(R.id.dialog_proxy_http);
            else proxyRg
                    .check(R.id.dialog_proxy_socks);
        } else {
            ((RadioGroup) customView.findViewById(R.id.dialog_proxy_type_rg)).check(R.id.dialog_proxy_http);
        }
        // When the activity is finishing, the dialog is built but never registered or shown.
        if (activity.isFinishing()) return;
        activity.registerDialog(dialog);
        dialog.show();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Only logs before calling the default implementation.
        AppLogger.log(DEBUG, "OnViewCreated called(setting up ActionBar subtitle)");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        AppLogger.log(DEBUG, "called: refwatcher watching");
        // The listener is cleared before the field is nulled, as the setUniversalProxyListener
        // note requires, so the switch no longer references this fragment.
        setUniversalProxyListener(false);
        proxySwitch = null;
        // Any exception from Sentinel.noOp is reported instead of thrown, so super.onDestroy still
        // runs.
        try {
            Sentinel.noOp();
        } catch (Exception e) {
            MyHelper.reportError(e, "Probably a refwatcher watch exception: PreferenceFragment", true);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        AppLogger.log(DEBUG, "Preference Clicked: Key-" + preference.getKey());
        boolean result;

        // Each branch compares the key with a string resource, and returning true marks the click
        // as handled. Codes 1 to 4 go to the activity, which shows CustomFragment.newInstance with
        // that code. Unmatched keys fall through to the default handling.
        final String key = preference.getKey();
        if (key.equals(getString(R.string.pref_search_order))) {
            activity.switchFragment(1);
            result = true;
        } else if (key.equals(getString(R.string.pref_custom_search))) {
            activity.switchFragment(2);
            result = true;
        } else if (key.equals(getString(R.string.pref_setup_ind_proxy))) {
            activity.switchFragment(3);
            result = true;
        } else if (key.equals(getString(R.string.pref_website_status))) {
            activity.switchFragment(4);
            result = true;
        } else if (key.equals(getString(R.string.pref_backup_user_data))) {
            // Asks MyBackupAgent for a backup and tells the user with a toast. Nothing else
            // changes here.
            MyBackupAgent.requestBackup(app);
            MyHelper.showToast(activity, R.string.request_backup_toast_message);
            result = true;
        } else if (key.equals(getString(R.string.pref_conn_timeout))) {

            // Defaults to 15 when no timeout has been saved, and that number pre-fills the input.
            int currentValue = PreferenceManager.getDefaultSharedPreferences(app)
                    .getInt(getString(R.string.pref_conn_timeout), 15);
            // inputRange(1, 2) limits the number input to one or two characters. Combined with the
            // check below, 5 to 99 can be saved, for example 3 is rejected and 20 is saved.
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.conn_timeout_dialog_title)
                    .autoDismiss(false)
                    .inputRange(1, 2)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(getString(R.string.conn_timeout_dialog_hint), String.valueOf(currentValue), new MaterialDialog.InputCallback() {
                        @Override
                        public final void onInput(MaterialDialog dialog, CharSequence input) {
                            int value = Integer.parseInt(String.valueOf(input));
                            if (value < 5) {   //if user choose 0 to 4 seconds
                                try {
                                    // If the error cannot be set on the input, a toast is shown
                                    // instead. In both cases nothing is saved and the dialog stays
                                    // open.
                                    dialog.getInputEditText().setError(getString(R.string.conn_timeout_dialog_error));
                                } catch (Exception e) {
                                    MyHelper.showToast(dialog.getContext(), R.string.conn_timeout_dialog_error);
                                    MyHelper.reportError(e, "Error setting input validation error to EditText", true);
                                }
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(app).edit()
                                        .putInt(getString(R.string.pref_conn_timeout), value)
                                        .apply();
                                dialog.dismiss();
                            }
                        }
                    })
                    .build();

            // Returns true so the click counts as handled even though no dialog is shown.
            if (activity.isFinishing()) return true;
            activity.registerDialog(dialog);
            dialog.show();
            result = true;
        } else if (key.equals(getString(R.string.pref_torrents_per_card))) {

            // Defaults to 2. inputRange(1, 1) allows a single digit, and the check below keeps 1
            // to 5, so 0 or 7 shows the error and leaves the dialog open.
            int currentValue = PreferenceManager.getDefaultSharedPreferences(app)
                    .getInt(getString(R.string.pref_torrents_per_card), 2);
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.torrents_per_card_dialog_title)
                    .autoDismiss(false)
                    .inputRange(1, 1)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(getString(R.string.torrents_per_card_dialog_hint), String.valueOf(currentValue), new MaterialDialog.InputCallback() {
                        @Override
                        public final void onInput(MaterialDialog dialog, CharSequence input) {
                            int value = Integer.parseInt(String.valueOf(input));
                            if (value <= 0 || value > 5) { //allowed range: 1 to 5
                                try {
                                    dialog.getInputEditText().setError(getString(R.string.torrents_per_card_dialog_error));
                                } catch (Exception e) {
                                    MyHelper.showToast(dialog.getContext(), R.string.torrents_per_card_dialog_error);
                                    MyHelper.reportError(e, "Error setting input validation error to EditText", true);
                                }
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(app).edit()
                                        .putInt(getString(R.string.pref_torrents_per_card), value)
                                        .apply();
                                dialog.dismiss();
                            }
                        }
                    })
                    .build();

            if (activity.isFinishing()) return true;
            activity.registerDialog(dialog);
            dialog.show();
            result = true;
        } else if (key.equals(getString(R.string.pref_search_history_limit))) {

            // Defaults to 10. inputRange(2, 2) requires exactly two digits, and the check below
            // keeps 10 to 30, for example 35 is rejected.
            int currentValue = PreferenceManager.getDefaultSharedPreferences(app)
                    .getInt(getString(R.string.pref_search_history_limit), 10);
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.search_history_limit_dialog_title)
                    .autoDismiss(false)
                    .inputRange(2, 2)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(getString(R.string.search_history_limit_dialog_hint), String.valueOf(currentValue), new MaterialDialog.InputCallback() {
                        @Override
                        public final void onInput(MaterialDialog dialog, CharSequence input) {
                            final int value = Integer.parseInt(String.valueOf(input));
                            if (10 > value || value > 30) { //currently, min value = 10, max value=30
                                try {
                                    dialog.getInputEditText().setError(getString(R.string.search_history_limit_dialog_error));
                                } catch (Exception e) {
                                    MyHelper.showToast(dialog.getContext(), R.string.search_history_limit_dialog_error);
                                    MyHelper.reportError(e, "Error setting input validation error to EditText", true);
                                }
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(app).edit()
                                        .putInt(getString(R.string.pref_search_history_limit), value)
                                        .apply();
                                dialog.dismiss();

                                // After saving, a background thread trims history_user to the
                                // newest value rows by _id and rebuilds its trigger with the new
                                // limit. For example, with value 10 and 15 rows, the 5 rows with
                                // the lowest _id are deleted.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SQLiteDatabase db = AppDBHelper.getInstance(app).getWritableDatabase();
                                        // The drop, delete and create run in one transaction. If
                                        // any statement throws, setTransactionSuccessful is
                                        // skipped and endTransaction rolls all of them back.
                                        db.beginTransaction();
                                        try {
                                            // The old trigger is dropped first so that creating
                                            // one with the same name and a new limit does not fail
                                            // because it already exists.
                                            db.execSQL("DROP TRIGGER IF EXISTS history_user;");
                                            db.execSQL("DELETE FROM history_user WHERE _id in (SELECT _id FROM history_user WHERE _id NOT IN " +
                                                    "(SELECT _id FROM history_user ORDER BY _id DESC LIMIT " + value + "))");
                                            // After each insert, the trigger deletes the single
                                            // row with the smallest _id whenever the row count
                                            // exceeds value, so the table stays at value rows.
                                            db.execSQL("CREATE TRIGGER history_user AFTER INSERT ON history_user " +
                                                    "BEGIN delete from history_user where _id =(select min(_id) from history_user ) and " +
                                                    "(select count(*) from history_user )>" + value + "; END;");

                                            db.setTransactionSuccessful();
                                        } catch (Exception e) {
                                            MyHelper.reportError(e, "Exception in executing trigger sql" +
                                                    " statements(for limiting history records)", true);
                                        } finally {
                                            db.endTransaction();
                                        }
                                    }
                                }).start();
                            }
                        }
                    }).build();
            if (activity.isFinishing()) return true;
            activity.registerDialog(dialog);
            dialog.show();
            result = true;
        } else if (key.equals(getString(R.string.pref_setup_uni_proxy))) {
            showUniversalProxyDialog();
            result = true;
        } else if (key.equals(getString(R.string.pref_change_theme))) {
            // Resource ids of the theme thumbnails are copied out of the typed array, with 0 for
            // an entry that is not a resource. The array is recycled once copied.
            TypedArray themes = activity.getResources().obtainTypedArray(R.array.thumbnails);
            final ArrayList<Integer> drawables = new ArrayList<>();
            for (int i = 0; i < themes.length(); i++) {
                drawables.add(themes.getResourceId(i, 0));
            }
            themes.recycle();

            final MaterialDialog themeDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.preference_theme_dialog_title)
                    .customView(R.layout.custom_gridview, false)
                    .build();

            // Grid of theme thumbnails inside the dialog's custom view
            GridView dialogGridView = (GridView) themeDialog.getCustomView()
                    .findViewById(R.id.custom_gridview_gridview);
            // Grid positions match indexes in R.array.thumbnails, so the clicked position is
            // stored as the selected theme.
            dialogGridView.setAdapter(new ThemeAdapter(activity, drawables));

            dialogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is saved before loadThemePreference and restartToSplash run, so
                    // the restart picks up the new theme.
                    PreferenceManager.getDefaultSharedPreferences(app).edit()
                            .putInt(getString(R.string.sp_selected_theme_position_key), position)
                            .apply();
                    themeDialog.dismiss();
                    app.loadThemePreference();
                    app.restartToSplash();
                }
            });
            if (activity.isFinishing()) return true;
            activity.registerDialog(themeDialog);
            themeDialog.show();
            result = true;
        } else if (key.equals(getString(R.string.pref_about))) {
            Intent intent = new Intent(app, AboutActivity.class);
            startActivity(intent);
            result = true;
        } else if (key.equals(getString(R.string.pref_help_translation))) {
            // With autoDismiss off, Send, Cancel and Clear close the dialog only if their callback
            // classes dismiss it.
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.help_translation_dialog_title)
                    .customView(R.layout.dialog_help_translation, true)
                    .positiveText(R.string.general_send)
                    .negativeText(R.string.general_cancel)
                    .neutralText(R.string.general_clear)
                    .autoDismiss(false)
                    .onNeutral(new TranslationClearCallback())
                    .onNegative(new TranslationCancelCallback())
                    .onPositive(new TranslationSendCallback())
                    .build();
            if (activity.isFinishing()) return true;
            activity.registerDialog(dialog);
            dialog.show();
            result = true;
        } else if (key.equals(getString(R.string.pref_usage_tips))) {
            MyHelper.showUsageTipsDialog(activity);
            result = true;
        } else if (key.equals(getString(R.string.pref_send_feedback))) {
            FeedbackDialog.show(activity);
            result = true;
        } else if (key.equals(getString(R.string.pref_use_default_language))) {
            // Reloads the language preference and sets languageChanged before restarting, so the
            // restart knows the language was reset.
            MyApplication.loadLanguagePreference(app);
            app.languageChanged = true;
            app.restartToSplash();
            result = true;
        } else {
            // Keys not handled above fall back to the default handling, whose result is returned
            // as is.
            result = super.onPreferenceTreeClick(preference);
        }
        return result;
    }

    /**
     * Backs the theme grid with a list of drawable resource ids, one image cell per id, and reuses
     * each cell through a view holder.
     */
    private static final class ThemeAdapter extends ArrayAdapter<Integer> {

        public ThemeAdapter(Context context, List<Integer> resources) {
            // The text view id 0 is never used, because getView is overridden and binds only an
            // image.
            super(context, R.layout.grid_item_themes, 0, resources);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ThemeViewHolder holder;
            // A new cell is inflated only when there is none to recycle. Its holder is stored as
            // the tag, so a reused cell skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_themes,
                        parent, false);

                holder = new ThemeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag();
            }

            try {
                // getItem returns the resource id for this position. Only failures at position 0
                // are reported, and others leave the cell without an image.
                holder.icon.setImageResource(getItem(position));
            } catch (Exception e) {
                if (position == 0)
                    MyHelper.reportError(e, "Cannot set image to grid item layout for theme dialog", true);
            }
            return convertView;
        }

        /**
         * Caches the cell's ImageView lookup so it runs only once per inflated cell.
         */
        private static final class ThemeViewHolder {

            final ImageView icon;

            ThemeViewHolder(View baseView) {
                icon = (ImageView) baseView.findViewById(R.id.grid_item_theme_icon);
            }
        }
    }
}
