/*
 * Handles the network side of sharing. It fetches the share info for a type and id and passes it
 * back to the attached ShareDialog through shareTo, and it claims a reward after a share and then
 * dismisses the dialog. Both requests run on the IO scheduler and deliver on the main thread.
 * Responses are dropped once the view has been detached.
 */
package com.obvirio.share;

import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.share.api.ShareModel;

public class SharePresenter extends ReloginPresenterImpl {

    /**
     * Both requests cast model to ShareModel, so this must return one.
     */
    @Override
    public BaseModel createModel() {
        return createModel2();
    }

    /**
     * @param style platform code passed back to {@link ShareDialog#shareTo}
     */
    public void requestShare(String type, int SID, final int style) {
        ((ShareModel) model).fetchShareInfo(UserPrefs.getUserToken(), type, SID)
                .compose(RxSchedulers.<BaseHttpResult<ShareEntity>>ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<ShareEntity>((ReloginView) view) {
                    @Override
                    protected void onSuccess(ShareEntity shareEntity) {
                        // The view is null after a dismiss detaches it, so a late response shares
                        // nothing.
                        if (null != view) {
                            ((ShareDialog) view).shareTo(shareEntity, style);
                        }
                    }
                });
    }

    /**
     * style is the reward label from ShareDialog, not a platform code; it is sent as the form
     * field type.
     */
    public void claimReward(String usertoken, String style) {
        ((ShareModel) model).claimReward(usertoken, style)
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        if (null != view) {
                            ((ShareDialog) view).dismissDialog();
                        }
                    }
                });
    }

    public ShareModel createModel2() {
        return new ShareModel();
    }
}
