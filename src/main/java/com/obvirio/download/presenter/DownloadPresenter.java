/*
 * Runs one file download through the RxDownload model and reports its progress to
 * SmallFileDownloadActivity by row position. The stream stops when the activity is destroyed, and
 * its events are delivered through the io-to-main scheduler composition before reaching the view
 * callbacks.
 */
package com.obvirio.download.presenter;

import com.obvirio.common.AppApplication;
import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.download.DownloadObserver;
import com.obvirio.download.SmallFileDownloadActivity;
import com.obvirio.download.model.RxDownload;
import com.obvirio.download.model.entity.DownloadStatus;

public class DownloadPresenter extends ReloginPresenterImpl {

    @Override
    public BaseModel createModel() {
        return getRxDownload();
    }

    /**
     * Each download gets its own observer that captures position: subscribing shows "connecting",
     * each status becomes a whole percent of progress, and completion or error updates that same
     * row.
     */
    public void download2(String url, String saveDir, String saveName, final int position) {
        ((RxDownload) model).download(url, saveName, saveDir)
                .compose(((SmallFileDownloadActivity) view).<DownloadStatus>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<DownloadStatus>ioToMainObservable())
                .subscribe(new DownloadObserver<DownloadStatus>() {
                    @Override
                    protected void onSuccess(DownloadStatus status) {
                        ((SmallFileDownloadActivity)view).updateProgress((int) status.getPercentNumber(),position);
                    }

                    @Override
                    public void onComplete() {
                        ((SmallFileDownloadActivity)view).onDownloadComplete(position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ((SmallFileDownloadActivity)view).showFailed(position);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        ((SmallFileDownloadActivity)view).showConnecting(position);
                    }
                });
    }

    /**
     * Gets the RxDownload instance from getInstance with the application context; createModel also
     * uses it as this presenter's model.
     */
    public RxDownload getRxDownload() {
        return RxDownload.getInstance(AppApplication.getAppContext());
    }

}
