/*
 * Downloads an update package in the background, shows its progress and hands the file to the
 * system installer. startService packs a Serializable App into the intent, and onStart reads it
 * back, raises the application's updating flag and starts an ApkDownloader on a new DownloadTask.
 * The listener callbacks update mTotal and mCurrent. A Timer redraws notification 1 from those
 * fields every second. When the download ends, the timer is cancelled, the saved file is opened
 * with the package installer or a failure toast is shown, the flag is cleared and the service
 * stops itself.
 */
package com.wellato.android.yocai.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.App;
import com.wellato.android.yocai.ui.SoftwareUpdateAct;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public final class SoftwareUpdateService extends Service implements Downloader.DownloadListener {

    /**
     * Uses the application context, so it can be called from anywhere. The App is read back with
     * getSerializableExtra, so it must be Serializable.
     */
    public static void startService(App app) {
        final Context context = MainApplication.getContext();

        final Intent intent = new Intent(context, SoftwareUpdateService.class);
        intent.putExtra("app", app);

        context.startService(intent);
    }

    private NotificationManager mNM;

    private App mApp;
    private DownloadTask mTask;
    private long mTotal;
    private long mCurrent;

    /**
     * A java.util.Timer cannot be rescheduled once cancelled, and a TimerTask can be scheduled
     * only once. This service instance can therefore run only one download.
     */
    private final Timer mNotifyTimer = new Timer();
    private final TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on the timer thread and reads the counters that the download callbacks write.
            showDownloadNotify(mCurrent, mTotal);
        }
    };
    
    public SoftwareUpdateService() {
        mNM = (NotificationManager) MainApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent, or one without an app extra, stops the service straight away without
        // downloading.
        mApp = intent == null ? null : (App) intent.getSerializableExtra("app");

        if (mApp == null) {
            stopSelf();
        } else {
            MainApplication.setUpdating(true);
            startDownload(mApp);
        }
    }

    @Override
    public void onDestroy() {
        MainApplication.setUpdating(false);
        mNotifyTimer.cancel();

        mApp = null;

        if (mNM != null) {
            // The notification id matches the one used in showDownloadNotify, so this removes the
            // progress notification.
            mNM.cancel(1);
        }
    }

    private void startDownload(App app) {
        mTask = new DownloadTask(null);
        mTask.setUrl(app.url);

        final ApkDownloader downloader = new ApkDownloader();
        downloader.setDownloadListener(this);

        downloader.download(mTask);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
     * context. The installer can only read the file because prepareFile opens it world-readable.
     */
    private void install(File file) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        MainApplication.getAppContext().startActivity(intent);
    }
    
    private void showDownloadNotify(long currentSize, long totalSize) {
        final Context context = MainApplication.getAppContext();
        final String contentTitle = context.getString(R.string.software_update);
        
        String contentText = getDownloadingText(totalSize, currentSize);

        Notification notif = new Notification(R.drawable.icon, null, 0L);
        notif.flags = Notification.FLAG_ONGOING_EVENT;  // 设置为正在进行的通知
        
        Intent notificationIntent = new Intent(context, SoftwareUpdateAct.class); 
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("app", mApp);

        // With request code 0 and no flags, every tick resolves to the same PendingIntent, which
        // opens SoftwareUpdateAct with the current App.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notif.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        
        mNM.notify(1, notif);
    }
    
    /**
     * Integer division truncates. For example, 500000 of 2000000 bytes gives 500000 * 100 /
     * 2000000 = 25, shown as 25%. A total of zero or less, meaning the size is unknown, yields
     * empty text and avoids division by zero.
     */
    private static String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;
        StringBuilder sb = new StringBuilder();
        sb.append(progress);
        sb.append('%');
        
        // toString has already copied the characters, so clearing the builder in finally does not
        // change the returned text.
        try {
            return sb.toString();
        }finally {
            sb.delete(0, sb.length());
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task, long size) {
        // The first notification is shown at once, then one every 1000 ms until the download ends
        // or the service is destroyed.
        mTotal = size;
        mCurrent = 0;
        mNotifyTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    public void onDownloading(DownloadTask task, long size, long writedSize) {
        // Adds each chunk's size to a running total instead of using writedSize.
        mCurrent += size;
    }

    @Override
    public void onDownloadEnd(DownloadTask task, boolean success) {
        // Stops further progress updates. The notification itself stays until onDestroy cancels id
        // 1.
        mNotifyTimer.cancel();

        final File file = task.getResult();

        if (success) {
            install(file);
        } else {
            ToastUtil.show(R.string.software_update_failed);
        }

        // The updating flag is also cleared in onDestroy, so it drops even if the service is
        // stopped some other way.
        MainApplication.setUpdating(false);

        stopSelf();
    }

    /**
     * An inner class, so it can use the service's own file methods to write into app-private
     * storage.
     */
    private final class ApkDownloader extends Downloader {

        ApkDownloader() {
            super();
        }

        @Override
        protected OutputStream prepareFile(DownloadTask task) throws IOException {
            // The stored file takes the last part of the URL as its name, and any earlier copy
            // with that name is removed first. The result path is recorded before the stream
            // opens, so onDownloadEnd can find the file. MODE_WORLD_READABLE lets the package
            // installer read it.
            final String fileName = FileUtil.getFileName(task.getUrl());
            deleteFile(fileName);

            task.setResult(getFileStreamPath(fileName));

            return openFileOutput(fileName, Context.MODE_WORLD_READABLE);
        }
    }
}
