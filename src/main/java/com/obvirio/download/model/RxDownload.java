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
 * Downloads one file with OkHttp and reports its progress, then completes. A model of the
 * download presenters, so it extends RequestHelper.
 */
public class RxDownload extends RequestHelper {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    /** Saves to the public Downloads directory under saveName. */
    public Observable<DownloadStatus> download(String url, String saveName) {
        return download(url, saveName, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String saveDir) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    File dir = new File(saveDir);
                    dir.mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, saveName))) {
                        for (int n; (n = in.read(buffer)) != -1 && !emitter.isDisposed(); ) {
                            out.write(buffer, 0, n);
                            done += n;
                            emitter.onNext(new DownloadStatus(done, total));
                        }
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
