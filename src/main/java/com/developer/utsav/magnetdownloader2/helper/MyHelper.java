/*
 * Gathers static helpers for Android screens and for reporting: dialogs, notifications, toasts, up
 * navigation, keyboard hiding, HTML parsing, network checks, and ACRA-based error, feedback and
 * translation reports. Many helpers catch their own exceptions and pass them to reportError.
 * reportError logs, then sends custom data and the exception through ACRA's silent reporter;
 * setupReportData fills the same custom fields without sending. The two notification methods share
 * the static notificationId counter. Nested types add an ACRA HTTP sender factory, a list adapter
 * that places native ad rows at a measured interval, and an Html tag handler for list markup that
 * fromHtmlWithTagHandler uses.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NavUtils;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.Ads.AdViewPool;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.xml.sax.XMLReader;

public final class MyHelper {

    /**
     * Parses the tips string resource through ListTagHandler so list markup shows as bullets or
     * numbers, and puts the result in the dialog's custom view. The positive button hands the same
     * text to translateText. String.valueOf on the parsed CharSequence drops the spans, so the
     * translator gets plain text. The custom view is cast to TextView, so dialog_custom must have
     * a TextView as its root.
     */
    public static void showUsageTipsDialog(final BaseActivity activity) {
        final CharSequence tips = fromHtmlWithTagHandler(activity.getString(R.string.tips), new ListTagHandler());
        final MaterialDialog materialDialog = new MaterialDialog.Builder(activity).title(R.string.dialog_usage_tips_title).autoDismiss(true)
                .customView(R.layout.dialog_custom, true).positiveText(R.string.general_translate).neutralText(R.string.general_close)
                .limitIconToDefaultSize().onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction which) {
                translateText(materialDialog.getContext(), String.valueOf(tips));
            }
        }).build();
        ((TextView) materialDialog.getCustomView()).setText(tips);
        // The dialog is registered with the activity even when it is not shown; it is shown only
        // while the activity is not finishing.
        activity.registerDialog(materialDialog);
        if (!activity.isFinishing()) {
            materialDialog.show();
        }
    }

    /**
     * Goes up to the parent activity declared for this one. When NavUtils says the parent is not
     * in the current task, a new back stack is built from the parent's declared ancestors followed
     * by the parent intent, and they are all started together. Otherwise navigateUpTo returns to
     * the existing parent. Any exception is sent through reportError.
     */
    public static void navigateToParentActivity(Activity activity) {
        try {
            Intent upIntent = NavUtils.getParentActivityIntent(activity);
            if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
                ComponentName callingActivity = upIntent.getComponent();
                // The parent intent may carry no explicit component. Resolving it through the
                // package manager gives one, so addParentStack can add that parent's ancestors.
                // When neither gives a component, the ancestors are skipped and only the parent
                // intent is started.
                if (callingActivity == null) {
                    callingActivity = upIntent.resolveActivity(activity.getPackageManager());
                }
                if (callingActivity != null) {
                    stackBuilder.addParentStack(callingActivity);
                }
                stackBuilder.addNextIntent(upIntent);
                stackBuilder.startActivities();
            } else {
                NavUtils.navigateUpTo(activity, upIntent);
            }
        } catch (Exception e5) {
            MyHelper.reportError(e5, "Error navigating to parentActivity(MyHelper$navigateToParentActivity)", true);
        }
    }

    /**
     * Shared by both notification helpers and raised after each successful post, so each
     * notification posted here gets its own id and does not replace an earlier one. It starts
     * again at 1 when the class is loaded in a new process.
     */
    private static int notificationId = 1;

    /**
     * Posts an auto-cancelling notification with the default sound. It expands to the full text
     * and opens SearchActivity when tapped. Failures are reported rather than thrown.
     */
    public static void showGeneralNotification(Context context, String notificationTitle, String notificationText) {
        try {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.magnet_notification_icon)
                            .setContentTitle(notificationTitle)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                            .setContentText(notificationText)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentIntent(PendingIntent.getActivity(context, 0,
                                    new Intent(context, SearchActivity.class), 0))
                            .setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, mBuilder.build());
            notificationId++;
        } catch (Exception e5) {
            MyHelper.reportError(e5, "Exception in showing appwide general notification", true);
        }
    }

    /**
     * Sends the text as a plain-text ACTION_SEND aimed only at the translate app's package. A null
     * from resolveActivity means no installed activity in that package accepts it. The user then
     * gets a toast and is sent to the app's store listing, first through the market: scheme and,
     * when openUrl returns false for that, through the https store page.
     */
    public static void translateText(final Context context, String text) {
        boolean isTranslateAppPresent;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.setPackage("com.google.android.apps.translate");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(text));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            isTranslateAppPresent = true;
        } else {
            isTranslateAppPresent = false;
        }
        if (!isTranslateAppPresent) {
            MyHelper.showToast(context, R.string.error_google_translate);
            if (!MyApplication.openUrl("market://details?id=" + "com.google.android.apps.translate", context)) {
                MyApplication.openUrl("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.translate", context);
            }
        }
    }

    /**
     * Posts a notification whose tap and whose Download action both open the download URL string
     * resource. Both PendingIntents use request code 0 and the same intent, so they resolve to the
     * same PendingIntent.
     */
    public static void showDownloadUpdateNotification(Context context, String notificationTitle, String notificationText) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.dropbox_download_url)));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.magnet_notification_icon)
                            .setContentTitle(notificationTitle)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                            .setContentText(notificationText)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentIntent(PendingIntent.getActivity(context, 0,
                                    webIntent, 0))
                            .addAction(0, "Download", PendingIntent.getActivity(context, 0,
                                    webIntent, 0))
                            .setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, mBuilder.build());
            notificationId++;
        } catch (Exception e5) {
            MyHelper.reportError(e5, "Exception in showing app download update notification", true);
        }
    }

    /**
     * Returns false when there is no active network. A true result only means the active network
     * is connected, not that the internet can be reached; isInternetAvailable checks that.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns true when every whitespace-separated word of wordOrPhrase occurs somewhere in
     * string, ignoring case and order. Words match as substrings, not whole words. Empty tokens
     * from repeated spaces are skipped, so an empty or all-space phrase returns true, and a word
     * longer than string is never found. Example: string "Ubuntu ISO" with phrase "iso ub" finds
     * "iso" at index 7 and "ub" at index 0, so the result is true.
     */
    public static boolean containsAllWords(String string, String wordOrPhrase) {
        for (final String word : wordOrPhrase.split("\\s")) {
            int wordLen = word.length();
            if (wordLen == 0) continue;

            // Case-insensitive search for the word, scanning backwards through the string
            boolean found = false;
            // The first character in both cases is a cheap filter, so regionMatches runs only at
            // candidate positions. The backward scan starts at the last index where the whole word
            // still fits.
            char c1 = Character.toLowerCase(word.charAt(0));
            char c2 = Character.toUpperCase(word.charAt(0));
            for (int k = string.length() - wordLen; k >= 0; k--) {
                char c = string.charAt(k);
                if ((c == c1 || c == c2) && string.regionMatches(true, k, word, 0, wordLen)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects column 0 of each row from the cursor's current position onward, then closes the
     * cursor, so the caller must not use it again. A null cursor gives an empty list.
     */
    public static ArrayList<String> cursorToStringList(Cursor associatedCursor) {
        ArrayList<String> dataList = new ArrayList<>();
        if (associatedCursor != null) {
            while (associatedCursor.moveToNext()) {
                dataList.add(associatedCursor.getString(0));
            }
            associatedCursor.close();
        }
        return dataList;
    }

    /**
     * Parses comma-separated integers: "3,5,7" gives [3, 5, 7]. Tokens are not trimmed, so "3, 5"
     * or an empty input makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static ArrayList<Integer> parseIntList(String input) {
        ArrayList<String> stringList = new ArrayList<>(Arrays.asList(input.split(",")));
        ArrayList<Integer> integerList = new ArrayList<>();
        for (String str : stringList) {
            Integer i = Integer.parseInt(str);
            integerList.add(i);
        }
        return integerList;
    }

    /**
     * Runs a single ping and treats exit code 0 as online. waitFor blocks the calling thread until
     * ping exits. An IOException gives false. An interruption is rethrown unchecked through
     * rethrow, so the caller still sees it. Any other exception is reported and gives false.
     */
    public static boolean isInternetAvailable() {
        Process p;
        try {
            p = Runtime.getRuntime().exec("ping -c 1 google.com");
            int returnVal = p.waitFor();
            return (returnVal == 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            throw rethrow(e);
        } catch (Exception e) {
            MyHelper.reportError(e, "Error checking internet availability(isInternetAvailable)", true);
            return false;
        }
    }

    /**
     * Uses ACRA as a message channel. The custom data is cleared and refilled with the request
     * fields. handleSilentException with null then sends a report carrying that data without
     * stopping the app.
     */
    public static void sendTranslationRequest(String email, String description, String type) {
        try {
            ErrorReporter reporter = ACRA.getErrorReporter();
            reporter.clearCustomData();
            reporter.putCustomData("Translation Request Email", email);
            reporter.putCustomData("Translation Request Description", description);
            reporter.putCustomData("Translation Request Type", type);
            reporter.handleSilentException(null);
            AppLogger.log(AppLogger.LogLevel.INFO, "Translation Request submitted");
        } catch (Exception e1) {
            MyHelper.reportError(e1, "Error sending feedback(MyHelper$sendTranslationRequest)", true);
        }
    }

    /**
     * Sends feedback the same way as sendTranslationRequest, adding two fixed database-version
     * fields set to "1" before the email, text and type.
     */
    public static void sendFeedback(String email, String feedback, String reason) {
        try {
            ErrorReporter reporter = ACRA.getErrorReporter();
            reporter.clearCustomData();


            reporter.putCustomData("MAIN_DB_VERSION", "1");
            reporter.putCustomData("SHIPPED_INTERNAL_DB_VERSION(Shipped)", "1");
            reporter.putCustomData("Feedback Email", email);
            reporter.putCustomData("Feedback Text", feedback);
            reporter.putCustomData("Feedback Type", reason);
            reporter.handleSilentException(null);

            AppLogger.log(AppLogger.LogLevel.INFO, "Feedback submitted");
        } catch (Exception e1) {
            MyHelper.reportError(e1, "Error sending feedback(MyHelper$sendFeedback)", true);
        }
    }

    /**
     * Fills ACRA's custom data like reportError but sends nothing, so the fields go out with the
     * next report unless something clears them first. The message may carry an extra field as
     * text#key#value: "Bad link#uri#abc" stores message "Bad link" and the custom field uri =
     * "abc". With fewer than three parts the index throws and the inner catch ignores it, so only
     * message is stored. A null e skips the stack trace and ExceptionMessage.
     */
    public static void setupReportData(Throwable e, String message) {
        try {
            AppLogger.log(AppLogger.LogLevel.ERROR, message);
            if (e != null)
                e.printStackTrace();
            ErrorReporter reporter = ACRA.getErrorReporter();
            reporter.clearCustomData();
            String[] messageSplittedArr = message.split("#");
            reporter.putCustomData("MAIN_DB_VERSION(as updated)", "1");
            reporter.putCustomData("SHIPPED_INTERNAL_DB_VERSION(as updated)", "1");
            if (e != null)
                reporter.putCustomData("ExceptionMessage", e.getLocalizedMessage());
            reporter.putCustomData("message", messageSplittedArr[0]);
            try {
                reporter.putCustomData(messageSplittedArr[1], messageSplittedArr[2]);
            } catch (Exception e1) {
            }
            AppLogger.log(AppLogger.LogLevel.INFO, "Setupped Reportable data-" + message);
        } catch (Exception e1) {
            MyHelper.reportError(e1, "Error setting up reportable data(MyHelper$setupReportData)", true);
        }
    }

    /**
     * Always logs, but sends through ACRA only when forSure is true. A failure while sending is
     * reported in the next loop pass instead of by recursion; a failure in that report is only
     * logged, so the loop ends even when every send fails.
     */
    public static void reportError(Throwable e, String message, boolean forSure) {
        while (true) {
            AppLogger.log(AppLogger.LogLevel.ERROR, message);
            if (e != null)
                e.printStackTrace();
            if (!forSure) {
                return;
            }
            try {
                ErrorReporter reporter = ACRA.getErrorReporter();
                // Cleared first so fields left by setupReportData or an earlier report do not go
                // out with this one.
                reporter.clearCustomData();
                // Same text#key#value format as setupReportData; without the extra parts, the
                // inner catch below drops the custom field.
                String[] messageSplittedArr = message.split("#");


                reporter.putCustomData("MAIN_DB_VERSION(as updated)", "1");
                reporter.putCustomData("SHIPPED_INTERNAL_DB_VERSION(as updated)", "1");
                if (e != null)
                    reporter.putCustomData("ExceptionMessage", e.getLocalizedMessage());
                reporter.putCustomData("message", messageSplittedArr[0]);
                try {
                    reporter.putCustomData(messageSplittedArr[1], messageSplittedArr[2]);
                } catch (Exception e1) {
                }
                // The exception goes with the report. With e null, ACRA still sends a silent
                // report with the custom data.
                reporter.handleSilentException(e);
                AppLogger.log(AppLogger.LogLevel.INFO, "Reported-" + message);
            } catch (Exception e1) {
                e = e1;
                // Comparing against the fixed text is what separates the first send failure, which
                // gets one more try, from a failure while reporting that failure, which turns
                // sending off.
                forSure = !message.equals("Error reporting error(MyHelper$reportData)");
                message = "Error reporting error(MyHelper$reportData)";
                continue;
            }
            break;
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it. T is inferred as
     * RuntimeException at the call site and the cast is unchecked, so no throws clause is needed,
     * yet the original type is kept at run time. The return type lets callers write throw
     * rethrow(e) so the branch visibly ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses the legacy mode on N and later so the output matches the one-argument form used below
     * N.
     */
    public static CharSequence fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(source);

    }

    /**
     * Parses like fromHtml but routes tags Html does not handle itself to handler, with no image
     * getter.
     */
    public static CharSequence fromHtmlWithTagHandler(String source, Html.TagHandler handler) {
        // From N on, Html takes li itself and never hands it to the handler, so items go in as
        // listitem.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(source.replace("<li>", "<listitem>").replace("</li>", "</listitem>"), Html.FROM_HTML_MODE_LEGACY, null, handler);
        else
            return Html.fromHtml(source, null, handler);


    }

    /**
     * Shows a short toast from a string resource. Any exception, for example from a thread without
     * a Looper, is only printed.
     */
    public static void showToast(Context context, int toastText) {
        try {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void showToastMessage(Context context, CharSequence toastText) {
        try {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posts showToast to the activity's UI thread so background threads can call it.
     */
    public static void showToastOnUiThread(final BaseActivity activity, final int toastText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity, toastText);
            }
        });
    }

    /**
     * Hides the soft keyboard using the focused view's window token. With nothing focused, a new
     * View is created so getWindowToken has an object to answer; that view is not attached, so its
     * token is null.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            reportError(e, "Error hiding keyboard", true);
        }
    }


    /**
     * Hands ACRA an HTTP sender for the report receiver named by the preference "report_receiver"
     * (default: the report_receiver_url string), read when a report is sent.
     */
    public static final class ReportSenderFactory implements org.acra.sender.ReportSenderFactory {
        @Override
        public org.acra.sender.ReportSender create(Context context, org.acra.config.ACRAConfiguration config) {
            String uri = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("report_receiver", context.getString(R.string.report_receiver_url));
            return new org.acra.sender.HttpSender(config, config.httpMethod(), config.reportType(), uri, null);
        }
    }

    /**
     * Adapter whose rows at multiples of gapBetweenAds are ad views (type 1) and whose other rows
     * are normal items (type 0). With a gap of 3, positions 0, 3, 6 and so on are ads. The
     * constructor binds the adapter to the RecyclerView, and measureGap relies on that through
     * getRecyclerView. needsMeasure turns false when measureGap runs, so it can be used to limit
     * measuring to one time.
     */
    public abstract static class NativeAdAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
        public final AdViewPool adViewPool;
        /**
         * Must be at least 1, since getDefItemViewType takes the position modulo this value and 0
         * would throw ArithmeticException. measureGap overwrites it.
         */
        private int gapBetweenAds;
        private boolean localAdsEnabled = true;
        /**
         * Static, so shared by every NativeAdAdapter. Ads appear only while both this and
         * localAdsEnabled are true.
         */
        private static boolean globalAdsEnabled = true;
        public boolean needsMeasure = true;

        public NativeAdAdapter(List<T> data, int gapBetweenAds, AdViewPool adViewPool, int normalLayoutId, int adViewLayoutId, RecyclerView recyclerView, boolean hasStableIds) {
            super(data);
            // item type 0: normal item, item type 1: ad view
            addItemType(0, normalLayoutId);
            addItemType(1, adViewLayoutId);

            this.localAdsEnabled = true;
            this.gapBetweenAds = gapBetweenAds;
            this.adViewPool = adViewPool;
            if (hasStableIds)
                this.setHasStableIds(hasStableIds);

            this.bindToRecyclerView(recyclerView);
        }

        public static void enableGlobalAds() {
            globalAdsEnabled = true;
        }


        @Override
        protected int getDefItemViewType(int position) {
            // The type depends only on the position, so the data item stored at an ad position is
            // shown with the ad layout. Position 0 is an ad whenever ads are on.
            if (globalAdsEnabled && localAdsEnabled) {
                if (position % gapBetweenAds == 0)
                    return 1;
            }
            return 0;
        }


        /**
         * Sets the ad interval from how many ad-sized rows fit in the list, times the column
         * count, minus one. Posting delays the calculation until the views have been laid out and
         * have heights. Example: an 1800 px list and a 400 px ad give 1*1800/400 - 1 = 3 in
         * portrait. In landscape with smallestScreenWidthDp below 500 the count doubles:
         * 2*1800/400 - 1 = 8.
         */
        public void measureGap(final View adItemView) {
            // Cleared at once, so the flag is already false while the posted measurement is still
            // pending.
            needsMeasure = false;
            final View nativeAdLayoutView = adItemView;
            adItemView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Configuration configuration = nativeAdLayoutView.getContext().getResources().getConfiguration();
                        int numColumns = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.smallestScreenWidthDp < 500) ? 2 : 1;
                        View view = nativeAdLayoutView;
                        // An ad view with height 0 makes this division throw; the catch reports it
                        // and falls back to 5.
                        gapBetweenAds = ((numColumns * getRecyclerView().getHeight()) / view.getHeight()) - 1;
                        // A list shorter than two ads gives no usable gap; it takes the fallback too.
                        if (gapBetweenAds < 1)
                            gapBetweenAds = 5;
                    } catch (Exception e) {
                        reportError(e, "Error: setting gapBetweenAds for global native ads", true);
                        gapBetweenAds = 5;
                    }
                }
            });
        }
    }


    /**
     * Renders list items inside ul as bulleted lines and inside ol as numbered lines, with the
     * bullet gap or margin set to 15 px per nesting level. It keeps a stack of open list tags and
     * a counter between calls, so one instance should serve one parse; showUsageTipsDialog creates
     * a new one each time.
     */
    public static final class ListTagHandler implements Html.TagHandler {
        private int listItemCounter = 0;
        /**
         * Open ul, ol and dd tags, innermost last.
         */
        private final List<String> listTagStack = new ArrayList<>();

        @Override
        public void handleTag(boolean opening, String tag,
                              Editable editable, XMLReader xmlReader) {

            // If starting or ending a list
            if (tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {
                // push list tag to stack
                if (opening) {
                    listTagStack.add(tag);
                }
                // else pop list tag from stack
                else {
                    listTagStack.remove(listTagStack.lastIndexOf(tag));
                }

                // Reset on every list open and close, so numbering restarts at 1 after a nested
                // list ends inside an ol.
                listItemCounter = 0;
            }
            // Else if ending a list element
            else if (tag.equals("li") || tag.equals("listitem")) {
                // Only the closing tag does work, because by then the item's text is already in
                // editable. An li outside any list finds an empty stack, and get(-1) throws. Items
                // directly inside dd get no marker.
                if (!opening) {
                    if (listTagStack.get(listTagStack.size() - 1).equals("ul")) {
                        editable.append("\n");
                        final String[] segments = editable.toString().split("\n");
                        int lastIndex = segments.length - 1;
                        // Start of the line just finished: split drops the trailing empty segment,
                        // so the last segment is the item text. Example: "Intro\nApple" becomes
                        // "Intro\nApple\n" (length 12); the last segment "Apple" has length 5, so
                        // len = 12 - 5 - 1 = 6, the index of A.
                        final int len = editable.length() - segments[lastIndex].length() - 1;
                        editable.setSpan(new BulletSpan(listTagStack.size() * 15), len, editable.length(), 0);
                    } else if (listTagStack.get(listTagStack.size() - 1).equals("ol")) {

                        listItemCounter++;


                        editable.append("\n");
                        final String[] segments = editable.toString().split("\n");
                        int lastIndex = segments.length - 1;
                        final int len = editable.length() - segments[lastIndex].length() - 1;
                        // The number is inserted at the start of the line, so the margin span
                        // covers "1. Apple" and its newline.
                        editable.insert(len, listItemCounter + ". ");
                        editable.setSpan(new LeadingMarginSpan.Standard(listTagStack.size() * 15), len, editable.length(), 0);
                    }
                }
            }
        }
    }


}
