package com.obvirio.download.model;

import android.content.Context;
import android.os.Environment;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.download.model.entity.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into a directory, reporting progress as it goes. It is the download
 * presenter's model, hence a RequestHelper.
 */
public class RxDownload extends RequestHelper {
    private static RxDownload instance;

    private final OkHttpClient client = new OkHttpClient();

    private RxDownload() {
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    /** Saves into the public Downloads directory (where the app upgrade installs it from). */
    public Observable<DownloadStatus> download(String url, String saveName) {
        return download(url, saveName, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    /**
     * Emits a status for each chunk written and completes once the whole file is saved as
     * saveDir/saveName. A failed download removes the partial file.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String saveDir) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                File target = new File(saveDir, saveName);
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = in.read(buffer)) != -1 && !emitter.isDisposed(); ) {
                            out.write(buffer, 0, n);
                            done += n;
                            emitter.onNext(new DownloadStatus(done, total));
                        }
                    }
                    emitter.onComplete();
                } catch (IOException e) {
                    target.delete();
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
