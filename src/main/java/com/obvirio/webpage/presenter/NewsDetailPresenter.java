package com.obvirio.webpage.presenter;

import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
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

    public void loadDetail(String usertoken, String apptoken, int id) {
        ((NewsDetailApi)model).fetchDetail(usertoken, apptoken, id)
                .a(((NewsDetailActivity)view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.ioToMainFlowable())
                .a(new ProgressHttpSubscriber<NewsEntity>((ReloginView)view) {
                    @Override
                    protected void onSuccess(NewsEntity data) {
                        ((NewsDetailActivity)NewsDetailPresenter.this.view).showDetail(data);
                    }
                });
    }

    public NewsDetailApi createApi() {
        return new NewsDetailApi();
    }
}
