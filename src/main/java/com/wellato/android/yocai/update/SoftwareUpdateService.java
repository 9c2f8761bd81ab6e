/*
 * Downloads and installs a new version of the app. start puts a VersionInfo into the service
 * intent, and onStart reads it back and marks the application as updating. It then hands a
 * DownloadedFile to a DownloadManager, with this service as the listener; the file's source is an
 * asset under release/yocai/ named by the version's fileName. The listener callbacks keep
 * totalSize and downloadedSize, and a timer runs progressTask every second from the start of the
 * download. When the download ends, the timer is cancelled, an installer is opened on success or a
 * toast shown on failure, and the service stops. onDestroy clears the updating flag and removes
 * notification 1.
 */
package com.wellato.android.yocai.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.VersionInfo;
import com.wellato.android.yocai.metrics.DownloadListener;
import com.wellato.android.yocai.metrics.DownloadedFile;
import com.wellato.android.yocai.util.AssetReader;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 产品更新服务.
 */
public final class SoftwareUpdateService extends Service implements
        DownloadListener {
    /**
     * 产品升级通知.
     */
    NotificationManager notificationManager = (NotificationManager) MainApplication
            .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

    private DownloadedFile downloader;

    private final Timer timer = new Timer();

    private final TimerTask progressTask = new ProgressTimerTask(this);

    long downloadedSize;

    long totalSize;

    VersionInfo versionInfo;

    /**
     * 计算下载百分比.
     * 
     * @param totalSize
     *            文件总大小
     * @param downloadedSize
     *            已下载文件大小
     * @return 进度百分比
     */
    private static String formatPercent(long totalSize, long downloadedSize) {
        // A total of zero or less gives an empty string, which also avoids dividing by zero.
        if (totalSize <= 0)
            return "";

        // Multiplying before dividing, in long arithmetic, gives a whole percent instead of 0 for
        // every partial download. For example, total 2048 and downloaded 512 give 100*512/2048 =
        // 25, shown as "25%".
        long progress = 100L * downloadedSize / totalSize;
        StringBuilder builder = new StringBuilder();
        builder.append(progress);
        builder.append('%');

        // toString is evaluated before the finally block runs, so the returned text survives the
        // builder being emptied afterwards.
        try {
            return builder.toString();
        } finally {
            builder.delete(0, builder.length());
        }
    }

    /**
     * 启动升级服务.
     * 
     * @param vi
     *            软件版本信息.
     */
    public static void start(final VersionInfo vi) {
        Context c = MainApplication.getContext();
        Intent intent = new Intent(c, SoftwareUpdateService.class);
        intent.putExtra("version_info", vi);
        c.startService(intent);
    }

    /**
     * 显示下载进度通知.
     * 
     * @param service
     *            升级服务
     * @param downloadedSize
     *            已下载文件大小
     * @param totalSize
     *            文件总大小
     */
    static void showProgress(SoftwareUpdateService service,
            long downloadedSize, long totalSize) {
        Context context = MainApplication.getInstance();
        String title = context.getString(R.string.software_update);
        String percent = formatPercent(totalSize, downloadedSize);
        Notification notification = new Notification(R.drawable.icon, null,
                0L);
        // FLAG_ONGOING_EVENT keeps the user from clearing the notification while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent intent = IntentFactory.create(context,
                "com.wellato.android.yocai.sowa_update");
        // NEW_TASK is needed because the PendingIntent starts the activity from outside any
        // activity task. The current versionInfo travels with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("version_info", service.versionInfo);
        notification.setLatestEventInfo(context, title, percent,
                PendingIntent.getActivity(context, 0, intent, 0));
        // The fixed id 1 means each call replaces the previous progress notification instead of
        // adding another; onDestroy cancels the same id.
        service.notificationManager.notify(1, notification);
    }

    @Override
    public final void onDownloadStart(final long totalSize) {
        // Resets the counters, so progress for this download starts from zero before the timer
        // first fires.
        this.totalSize = totalSize;
        this.downloadedSize = 0;

        // First run is immediate (delay 0), then repeats every 1000 ms until onDownloadFinished or
        // onDestroy cancels the timer.
        timer.schedule(progressTask, 0, 1000); // 添加定时器
    }

    @Override
    public final void onDownloadFinished(final DownloadedFile file,
            final boolean success) {
        timer.cancel(); // 取消进度提示定时器

        File localFile = file.getFile();
        if (success) { // 下载成功，则启动安装程序
            Intent intent = new Intent();

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The Android package MIME type makes this view intent open the system installer on
            // the downloaded file.
            intent.setDataAndType(Uri.fromFile(localFile),
                    "application/vnd.android.package-archive");
            MainApplication.getInstance().startActivity(intent);
        } else {
            ToastUtil.show(R.string.software_update_failed);
        }

        // The updating flag is cleared here as well as in onDestroy, so it is false as soon as the
        // download ends.
        MainApplication.setUpdating(false);
        stopSelf();
    }

    @Override
    public final void onDownloadProgress(final long incrementSize) {
        // Called with the size of each chunk, so downloadedSize holds the running total that the
        // progress display reads.
        downloadedSize += incrementSize;
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // 清理状态
        MainApplication.setUpdating(false);
        versionInfo = null;
        timer.cancel();
        notificationManager.cancel(1);
    }

    @Override
    public final void onStart(final Intent intent, final int startId) {
        // 判断是不是需要更新
        versionInfo = intent == null ? null : (VersionInfo) intent
                .getSerializableExtra("version_info");
        // A null intent or a missing extra leaves nothing to download, so the service stops at
        // once.
        if (versionInfo == null) {
            stopSelf();
        } else {
            MainApplication.setUpdating(true);
            VersionInfo vi = versionInfo;
            downloader = new DownloadedFile(null);
            downloader.setSource(AssetReader.readAsset(getApplicationContext(),
                    "release/yocai/" + vi.fileName));
            // 启动下载
            DownloadManager manager = new DownloadManager(this);
            manager.setListener(this);
            manager.start(downloader);
        }
    }

}
