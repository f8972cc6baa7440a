/*
 * A started, unbound service that listens on the default EventBus for two kinds of event.
 * Search-state events are saved as history rows through the content resolver. Integer codes start,
 * resume or wake an AppDatabaseUpdater. onCreate registers the service with the bus and creates
 * the updater, and onDestroy unregisters it and drops the updater, so both handlers depend on that
 * window. When the app's task is removed from recents, the service cancels notification 0, flushes
 * torrents queued on MyApplication into history, and either stops itself or asks a running updater
 * to stop.
 */
package com.developer.utsav.magnetdownloader2;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Keep;

import com.developer.utsav.magnetdownloader2.database.AppDatabaseUpdater;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.developer.utsav.sentinel.Sentinel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class AppService extends Service {

    private AppDatabaseUpdater appDatabaseUpdater;

    public AppService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        AppLogger.log(AppLogger.LogLevel.LIFECYCLE, "called: reg eventbus,create appUpdater, register broadcast recr");
        super.onCreate();
        // Guards against registering this subscriber twice if onCreate runs on an instance already
        // on the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The updater lives from here until onDestroy nulls it; both onTaskRemoved and
        // onGlobalNotification dereference it.
        appDatabaseUpdater = new AppDatabaseUpdater(AppService.this);


    }


    @Override
    public void onDestroy() {
        AppLogger.log(AppLogger.LogLevel.LIFECYCLE, "called: refwatching, unreg eventbus,broadcast recr");


        //the eventbus bit
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //leak watching is disabled, so these calls have no effect
        try {
            getApplication();
            Sentinel.noOp();
            Sentinel.noOp();
            EventBus.getDefault();
            Sentinel.noOp();
            Sentinel.noOp();
            Sentinel.noOp();


        } catch (Exception e) {
            MyHelper.reportError(e, "Refwatcher watch exception caught: AppService", true);
        }

        // Dropped only after the bus unregistration, so no new bus event reaches a handler that
        // reads it.
        appDatabaseUpdater = null;
        super.onDestroy();
    }


    @Override
    public synchronized void onTaskRemoved(Intent rootIntent) {
        MyApplication application = ((MyApplication) getApplication());
        AppLogger.log(AppLogger.LogLevel.EVENT, "AppService: Removed from recentApps callback called. Cancelling notification+saving history if required+cancelling appdb updater is possible+will shutdown on update done/cancelled. #NeedSerialize: " + application.hasPendingFlush);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
        // A flush needs both the pending flag and a non-empty queue. The flag is cleared only when
        // something is actually saved.
        if (application.hasPendingFlush) {
            if (application.queuedTorrents != null && application.queuedTorrents.size() > 0) {
                application.hasPendingFlush = false;
                // The queued list becomes the event's results, so it is written under the event's
                // title, category and group. For a queue of 3 results, the row gets Count 3, and
                // saveHistory then empties that same list.
                application.torrentListEvent.results = application.queuedTorrents;
                saveHistory(application.torrentListEvent);
            }
        }
        // Both references are cleared whether or not a flush happened, so queued results without
        // the pending flag are discarded here.
        application.queuedTorrents = null;
        application.torrentListEvent = null;

        //we will check if we have to proceed with appDbUpdate here itself
        if (!appDatabaseUpdater.started) {
            stopSelf();
        } else {
            appDatabaseUpdater.stop();
        }
    }

    /**
     * ASYNC delivery runs the content-provider insert on an EventBus background thread, not on the
     * posting thread. synchronized serializes concurrent deliveries.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void saveHistory(DataModels.SearchState o) {
        //save history
        AppLogger.log(AppLogger.LogLevel.EVENT, "AppService: SavingHistory #SearchQuery: " + o.title);
        try {
            ContentValues values = new ContentValues();
            Gson gsone = new Gson();
            String json = null;
            // A null result list is stored as JSON null with Count 0, so a query with no results
            // still produces a history row.
            if (o.results == null) {
                json = gsone.toJson(JsonNull.INSTANCE);
            } else {
                json = gsone.toJson(o.results);
            }
            values.put("Search_query", o.title);
            values.put("Count", o.results == null ? 0 : o.results.size());
            values.put("Json", json);
            values.put("Search_category", o.position);
            values.put("Search_group", o.group);
            getContentResolver().insert(ProviderContract.HistoryUserColumns.CONTENT_URI, values);
            // Clears the caller's own list after a successful insert, which includes
            // application.queuedTorrents when called from onTaskRemoved. If the insert throws, the
            // list is left intact.
            if (o.results != null)
                o.results.clear();
        } catch (Exception e) {
            // Failures are reported and swallowed, so an event poster never sees the exception.
            MyHelper.reportError(e, "Error saving history#SearchHistory#" + o, true);
        }
    }

    /**
     * Delivered on the main thread. Code 0 starts the updater the first time and resumes it
     * afterwards, code 1 wakes it, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalNotification(Integer i) {
        int code = i.intValue();
        switch (code) {
            case 0: //conn back available
                AppLogger.log(AppLogger.LogLevel.EVENT, "starting or continuing update since conn available");
                if (!appDatabaseUpdater.started) {
                    appDatabaseUpdater.start();
                } else {
                    appDatabaseUpdater.resume();
                }
                break;
            case 1:
                AppLogger.log(AppLogger.LogLevel.EVENT, "Checking and will continue update if reqd");
                appDatabaseUpdater.wakeUp();
                break;
        }
    }
}
