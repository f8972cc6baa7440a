/*
 * Backs up the app's default shared preferences and its SQLite database file through Android's
 * key/value backup framework, with one helper registered for each. A getFilesDir override points
 * the file helper at the databases folder. Backup, full backup and restore pass through to
 * BackupAgentHelper inside try/catch blocks that report failures. A failed backup schedules
 * another pass through requestBackup. The two static methods let other code ask BackupManager for
 * a backup or a restore.
 */
package com.developer.utsav.magnetdownloader2.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.FullBackupDataOutput;
import android.app.backup.RestoreObserver;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Keep;

import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

import java.io.File;

@Keep
public class MyBackupAgent extends BackupAgentHelper {

    /**
     * The file AppDBHelper creates, "database.db". The same name is
     * used both as the database name and as the file that FileBackupHelper backs up.
     */
    private final String fileDatabase = "database.db";

    @Override
    public void onCreate() {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"called: Setting up user data backup(sharedpref+db)");
        // The key strings prefix each helper's entities in the backup data set, and
        // BackupAgentHelper routes restored entities to a helper by that prefix, so renaming a key
        // leaves data saved under the old key unrestored.
        addHelper("sharedpref.key",new SharedPreferencesBackupHelper(this,"com.developer.utsav.magnetdownloader2_preferences"));
        addHelper("file.key",new FileBackupHelper(this,fileDatabase));
    }

    @Override
    public File getFilesDir(){
        // FileBackupHelper resolves its file names against getFilesDir(), so returning the
        // databases folder makes "database.db" refer to the live database rather than a file under
        // files/.
        File f=getDatabasePath(fileDatabase).getParentFile();//to get path=/data/data/com.developer.utsav.magnetdownloader2/databases/

        // On a fresh install this folder may not exist yet, and a restore writes the file into it.
        if(!f.exists()) f.mkdirs();//creating folder if not exists
        return f; //return path=/data/data/com.developer.utsav.magnetdownloader2/databases/
    }

    @Override
    public void onDestroy() {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"called: refwatching");
        super.onDestroy();
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"called: Backing-up user data with google");
        try{
            super.onBackup(oldState, data, newState);
        }catch (Exception e){
            MyHelper.reportError(e,"Error in backing up with google",true);
            // dataChanged only marks the data as changed so the framework schedules a later
            // onBackup pass; nothing is retried immediately.
            requestBackup(getApplicationContext());
        }
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"called: performing FullBackup");
        try{
            super.onFullBackup(data);
        }catch (Exception e){
            MyHelper.reportError(e,"Error in fullbacking up with google",true);
            requestBackup(getApplicationContext());
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"called: Restoring user data from google");
        try{
            super.onRestore(data, appVersionCode, newState);
        }catch (Exception e){
            // A failed restore is reported but not retried.
            MyHelper.reportError(e,"Error in restoring up user data with google",true);
        }
    }

    @Override
    public void onRestoreFinished() {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"called: restore finished");
        super.onRestoreFinished();
    }

    @Override
    public void onQuotaExceeded(long backupDataBytes, long currentQuotaBytes) {
        AppLogger.log(AppLogger.LogLevel.ERROR,"called: quota exceeded, should not have been");
        // Passes a null exception, so only the message is reported.
        MyHelper.reportError(null,"AutoBackup quota exceeded",false);
        super.onQuotaExceeded(backupDataBytes, currentQuotaBytes);
    }

    /**
     * Can be called after any change to preferences or the database; the framework, not the
     * caller, decides when onBackup runs.
     */
    public static void requestBackup(Context c){
        (new BackupManager(c)).dataChanged();
    }

    /**
     * Progress and the final result of the restore arrive through the given observer's callbacks.
     */
    public static void requestRestore(Context c,RestoreObserver observer){
        (new BackupManager(c)).requestRestore(observer);
    }


}
