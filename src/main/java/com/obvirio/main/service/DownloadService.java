/*
 * Downloads an APK through the system DownloadManager and opens the installer when the download
 * finishes. onStartCommand registers a completion receiver, deletes any earlier copy of the file
 * in the public Downloads folder and enqueues the request. When a completion broadcast arrives,
 * the receiver queries that download's status and either installs the APK or shows a failure
 * toast. Both outcomes stop the service one second later. The receiver registered at start is
 * unregistered in onDestroy.
 */
package com.obvirio.main.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obvirio.common.util.FileUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.main.R;

import java.io.File;

@Deprecated
public class DownloadService extends Service {

    private String downloadUrl;
    private BroadcastReceiver downloadReceiver;
    /**
     * A fixed file name, shared by the delete step in onStartCommand, the download target and
     * installApk.
     */
    private String apkName = "PalmTeacher.apk";

    private DownloadManager downloadManager;

    /**
     * Defers stopSelf by 1000 ms on a Handler created on the calling thread, which therefore needs
     * a Looper. A receiver registered without a handler is called on the main thread, so that
     * condition holds here.
     */
    private void stopServiceDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 1000L);
    }

    /**
     * Looks up the single row for downloadId. Any status other than STATUS_SUCCESSFUL, including
     * pending or paused, is reported as a failure. A missing row takes the same failure path, for
     * example id -1 when the broadcast lacked the extra.
     */
    private void handleDownloadResult(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int index_id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            final String localPath = uri == null ? null : Uri.parse(uri).getPath();
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk(context);
                    stopServiceDelayed();
                    break;
                default:
                    ToastUtils.showShortToast("下载失败");
                    stopServiceDelayed();
            }
        } else {
            ToastUtils.showShortToast("下载失败");
            stopServiceDelayed();
        }
        // Reached after both branches, so the cursor is closed whether or not a row was found.
        cursor.close();
    }

    private void startDownload(String downloadUrl) {
        // Stored in a field because handleDownloadResult queries this manager later.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri apkUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(apkUri);
        request.setMimeType("application/vnd.android.package-archive");
        // Saves to Downloads/apkName in public external storage, the same path that onStartCommand
        // deletes and installApk opens.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(getString(R.string.main_app_name));
        downloadManager.enqueue(request);
    }

    public void installApk(Context fromContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
        Uri fileUri = Uri.fromFile(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(fromContext, fromContext.getPackageName() + ".FileProvider", apkFile);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromContext.startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("_download_url");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadApkId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                handleDownloadResult(context, downloadApkId);
            }
        };
        // Registered on every start command, before the url is checked. Without a url, nothing is
        // enqueued and the receiver simply waits.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE));
        if (!TextUtils.isEmpty(downloadUrl)) {
            String apkPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator +
                    apkName;
            // Removes the old file so that the new download is written under the exact name
            // installApk opens.
            if (FileUtils.exists(apkPath)) {
                FileUtils.delete(apkPath);
            }
            startDownload(downloadUrl);
        }
        // Asks the system to restart the service with the same intent if its process is killed.
        return START_REDELIVER_INTENT;
    }
}
