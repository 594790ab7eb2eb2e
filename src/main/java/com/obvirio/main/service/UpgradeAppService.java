/*
 * Downloads the update APK through RxDownload from the IntentService worker thread. It shows
 * progress in a notification and launches the installer when the stream completes. onCreate posts
 * a connecting notification. onHandleIntent subscribes to the download and then blocks on a
 * CountDownLatch until onComplete or onError counts it down, which keeps onHandleIntent from
 * returning while the download runs. Progress, completion and failure all reuse notification id
 * 12. A failure turns the notification into a tappable one that sends a service intent with the
 * same url.
 */
package com.obvirio.main.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.download.DownloadObserver;
import com.obvirio.download.model.RxDownload;
import com.obvirio.download.model.entity.DownloadStatus;
import com.obvirio.main.R;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class UpgradeAppService extends IntentService {

    private String apkName = "PalmTeacher.apk";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * A fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private int notificationId = 12;

    /**
     * The system creates services through their no-argument constructor, so this one must stay.
     */
    public UpgradeAppService() {
        super("UpgradeAppService");
    }

    public UpgradeAppService(String name) {
        super(name);
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
        Uri fileUri = Uri.fromFile(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", apkFile);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.logo).setContentTitle("正在连接");
        // 初始化通知管理器
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        // Changes only notifications built after this point; the connecting notification posted
        // above is already out.
        notificationBuilder.setProgress(0, 0, false); // 清除进度条
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("服务销毁了");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            final String downloadUrl = intent.getStringExtra("_download_url");
            if (!TextUtils.isEmpty(downloadUrl)) {
                // Count 1: the first terminal callback, either onComplete or onError, releases the
                // wait below.
                final CountDownLatch latch = new CountDownLatch(1);
                RxDownload.getInstance(this)
                        .download(downloadUrl, apkName)
                        .compose(RxSchedulers.<DownloadStatus>ioToMainObservable())
                        .subscribe(new DownloadObserver<DownloadStatus>() {

                            @Override
                            protected void onSuccess(DownloadStatus downloadStatus) {
                                // Called once for each status emission. The percentage is cast to
                                // int against a max of 100, so 42.7 is shown as 42.
                                if (null != notificationBuilder && null != notificationManager) {
                                    notificationBuilder.setContentTitle("下载中")
                                            .setContentText(downloadStatus.getPercent())
                                            .setProgress(100, (int) downloadStatus.getPercentNumber(), false);
                                    notificationManager.notify(notificationId, notificationBuilder.build());
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (null != notificationBuilder && null != notificationManager) {
                                    // The progress notification is removed before the installer is
                                    // launched.
                                    notificationManager.cancel(notificationId);
                                    installApk();
                                }
                                if (!isDisposed()) {
                                    dispose();
                                }
                                // Releases onHandleIntent, so the worker can go on to the next
                                // queued intent or let the service stop.
                                latch.countDown();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Builds a retry that carries the same url. Request code 0 with
                                // FLAG_UPDATE_CURRENT makes a later failure update the extras of
                                // the existing PendingIntent instead of adding a second one.
                                super.onError(e);
                                if (null != notificationManager && null != notificationBuilder) {
                                    // 当点击消息时就会向系统发送参数中的Intent
                                    String packageName = SystemUtils.getPackageName2();
                                    Intent retryIntent =
                                            new Intent(packageName + ".UPGRADE_APP").setPackage(packageName).putExtra("_download_url", downloadUrl);
                                    PendingIntent pendingIntent = PendingIntent.getService(UpgradeAppService.this, 0, retryIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.setContentText("点击重试").setContentTitle("下载失败").setContentIntent(pendingIntent);
                                    notificationManager.notify(notificationId, notificationBuilder.build());
                                }
                                if (!isDisposed()) {
                                    dispose();
                                }
                                latch.countDown();
                            }
                        });
                try {
                    // If interrupted, the interrupt flag is restored and the method returns
                    // without waiting for the download.
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
