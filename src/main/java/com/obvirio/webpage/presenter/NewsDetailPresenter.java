/*
 * Runs the news-detail request for its activity. The model is a NewsDetailApi made by createApi.
 * The request is bound to the activity's DESTROY event and switched with ioToMainFlowable, and a
 * successful result goes to the activity's showNews.
 */
package com.obvirio.webpage.presenter;

import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.webpage.NewsDetailActivity;
import com.obvirio.webpage.api.NewsDetailApi;
import com.obvirio.webpage.entity.NewsEntity;

public class NewsDetailPresenter extends ReloginPresenterImpl {
    @Override
    public BaseModel createModel() {
        return createApi();
    }

    /**
     * Both casts assume the model came from createModel and the view is a NewsDetailActivity; any
     * other view type throws ClassCastException here.
     */
    public void loadDetail(String usertoken, String apptoken, int id) {
        ((NewsDetailApi)model).fetchDetail(usertoken, apptoken, id)
                .compose(((NewsDetailActivity)view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<NewsEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<NewsEntity>((NewsDetailActivity)view) {
                    @Override
                    protected void onSuccess(NewsEntity data) {
                        ((NewsDetailActivity)NewsDetailPresenter.this.view).showNews(data);
                    }
                });
    }

    /**
     * createModel returns this, so the model field always holds a NewsDetailApi.
     */
    public NewsDetailApi createApi() {
        return new NewsDetailApi();
    }
}
