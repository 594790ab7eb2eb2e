/*
 * Shows a bottom-sheet share picker and carries out the share the user picks. A pick either builds
 * the share entity from the builder's data or asks SharePresenter to fetch it from the server, and
 * both paths end in shareTo. shareTo either opens the in-app community post screen or sends the
 * entity to ShareSDK's OnekeyShare. show() must run before any pick, because it creates and
 * attaches the presenter; dismissing the dialog detaches it again. After a successful external
 * share by a logged-in user, a reward is claimed and the presenter dismisses the dialog. As a
 * ReloginView, it forwards loading and re-login UI to the foreground activity.
 */
package com.obvirio.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvirio.common.AppApplication;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.MvpActivity;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.share.ui.ShareSheetDialog;
import com.victor.sharemodule.R;

import java.util.HashMap;

public class ShareDialog implements PlatformActionListener, ShareSheetDialog.OnShareSelectedListener, ReloginView {

    /**
     * Null until show() creates it, so the server-fetch path in onShareSelected and the reward
     * claim in onComplete both depend on show() having been called first.
     */
    private SharePresenter presenter;
    /**
     * Set once by setDialog from ShareBuilder.build(). It is either a ShareSheetDialog or a plain
     * BottomSheetDialog holding a custom content view.
     */
    private BottomSheetDialog dialog;
    private ShareCallback callback;
    /**
     * Written by prepareAndShare before each external share and read in onComplete to pick the
     * reward label. The in-app path never sets it.
     */
    private String rewardType;
    private ShareData data;

    private ShareDialog(ShareData data) {
        this.data = data;
    }

    /**
     * Only a ShareSheetDialog gets this object as its selection listener. Cancelling reports
     * result 3. Android also calls dismiss after a cancel, so the dismiss listener detaches the
     * presenter on both routes.
     */
    private ShareDialog setDialog(BottomSheetDialog dialog) {
        this.dialog = dialog;
        if (dialog instanceof ShareSheetDialog){
            ((ShareSheetDialog) dialog).setListener(this);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onShareResult(3);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.detachView();
                }
            }
        });
        return this;
    }

    /**
     * Dismisses first, which also detaches the presenter. It then opens the post screen with
     * data.style (-1 unless setStyle was called) and reports 1, or reports 2 when no activity is
     * in front.
     */
    private void shareInApp(ShareEntity shareInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }

        Activity topActivity = AppApplication.getInstance().getTopActivity();
        if (topActivity != null) {
            EduRouter.navigateToPostCommunity(topActivity, data.style, shareInfo);
            if (callback != null) {
                callback.onShareResult(1);
            }
        }
        else if (callback != null) {
            callback.onShareResult(2);
        }
    }

    /**
     * shareInfo.type was overwritten from data.type in shareTo, so it must be non-null here for
     * equals. The value "app" selects one reward label, and any other type selects the other.
     */
    private void prepareAndShare(final String platform, ShareEntity shareInfo) {
        if (shareInfo.type.equals("app")) {
            rewardType = "分享APP";
        }
        else {
            rewardType = "评价或分享到社交圈";
        }

        // An empty or null source url always gives "", whatever resolveUrl returns.
        String resolvedUrl = ImageLoader.resolveUrl(shareInfo.url);
        final String shareUrl;
        if (TextUtils.isEmpty(shareInfo.url)) {
            shareUrl = "";
        }
        else {
            shareUrl = resolvedUrl;
        }

        // An empty title or an empty content falls back to the same fixed app name.
        String title;
        if (TextUtils.isEmpty(shareInfo.title)) {
            title = "乐学课堂";
        }
        else {
            title = shareInfo.title;
        }

        String description;
        if (TextUtils.isEmpty(shareInfo.content)) {
            description = "乐学课堂";
        }
        else {
            description = shareInfo.content;
        }

        // The copy carries only title, content, url and pic; id and type are not passed on to
        // OnekeyShare.
        final ShareEntity copy = new ShareEntity();
        copy.title = title;
        copy.content = description;
        copy.url = shareUrl;

        final String picResUrl = ImageLoader.resolveUrl(shareInfo.pic);
        // The image is loaded with disk caching off only to see whether it can be reached; the
        // drawable itself is unused and only its URL is passed on. Each branch calls
        // showOneKeyShare once, so a failed image still leads to a share.
        Glide.with(AppApplication.getAppContext())
                .load(picResUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        copy.pic = picResUrl;
                        showOneKeyShare(platform, copy);
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        // image unavailable: share with the site address as picture
                        copy.pic = "http://www.share-site.example";
                        showOneKeyShare(platform, copy);
                    }
                });
    }

    /**
     * Uses the share url as both title link and content link. Because `this` is registered as the
     * callback, ShareSDK reports back through onComplete, onError or onCancel. It needs dialog to
     * be non-null, since the context is taken from it.
     */
    private void showOneKeyShare(String platform, ShareEntity shareInfo) {
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(this);
        oks.setTitle(shareInfo.title);
        oks.setTitleUrl(shareInfo.url);
        oks.setUrl(shareInfo.url);
        oks.setSite("乐学课堂");
        oks.setSiteUrl("http://www.share-site.example");
        oks.setText(shareInfo.content);
        oks.setPlatform(platform);
        oks.setImageUrl(shareInfo.pic);
        oks.show(dialog.getContext());
    }

    /**
     * Builds a new SharePresenter on every call via createPresenter; this is separate from the
     * instance that show() attaches.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * When useCustomEntity is true, the entity is built from the builder's content, target id and
     * picture (a null picture becomes "") and shared at once. Otherwise the presenter fetches it
     * and calls shareTo with the same code. For example, code 4 leads to a fetch, then
     * shareTo(entity, 4), then Wechat.NAME.
     */
    @Override
    public void onShareSelected(int type) {
        if (data.useCustomEntity) {
            ShareEntity shareInfo = new ShareEntity();
            shareInfo.content = data.content;
            shareInfo.id = data.targetId;
            shareInfo.type = data.type;
            shareInfo.pic = TextUtils.isEmpty(data.picUrl)? "" : data.picUrl;
            shareTo(shareInfo, type);
        }
        else {
            presenter.requestShare(data.type, data.targetId, type);
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * @param platform 1 in-app post, 2 QQ, 3 QZone, 4 WeChat, 5 WeChat Moments, 6 Sina Weibo
     */
    public void shareTo(ShareEntity shareInfo, int platform) {
        // The builder's type overrides the fetched one, so the reward label in prepareAndShare
        // follows the builder.
        shareInfo.type = data.type;
        String platformName = "";
        switch (platform) {
            case 1:
                shareInApp(shareInfo);
                return;
            case 2:
                platformName = QQ.NAME;
                break;
            case 3:
                platformName = QZone.NAME;
                break;
            case 4:
                platformName = Wechat.NAME;
                break;
            case 5:
                platformName = WechatMoments.NAME;
                break;
            case 6:
                platformName = SinaWeibo.NAME;
                break;
        }

        // An unknown code leaves the name empty, so nothing is shared and no callback fires.
        if (!TextUtils.isEmpty(platformName)) {
            prepareAndShare(platformName, shareInfo);
        }
    }

    /**
     * Does nothing when the front activity is not an MvpActivity; it shows a toast only when there
     * is no front activity at all.
     */
    @Override
    public void hideLoading() {
        Activity topActivity = AppApplication.getInstance().getTopActivity();
        if (topActivity == null) {
            ToastUtils
                    .showShortToast(AppApplication.getInstance().getString(R.string.share_erro_pls_restart_app));
        }
        else if (topActivity instanceof MvpActivity) {
            ((MvpActivity) topActivity).hideLoading();
        }
    }

    /**
     * No progress dialog of its own; loading UI goes through the front activity.
     */
    @Override
    public ProgressDialog getLoadingDialog() {
        return null;
    }

    /**
     * A ReloginActivity shows its own dialog. Otherwise a non-cancelable alert opens. Both of its
     * buttons clear UserPrefs and broadcast the logout action to this app's package; confirm then
     * opens login, and cancel exits the app.
     */
    @Override
    public void showReloginDialog() {
        final Activity topActivity = AppApplication.getInstance().getTopActivity();
        if (topActivity == null) {
            ToastUtils
                    .showShortToast(AppApplication.getInstance().getString(R.string.share_erro_pls_restart_app));
        }
        else if (topActivity instanceof ReloginActivity) {
            ((ReloginActivity) topActivity).showReloginDialog();
        }
        else {
            AlertDialog dialog = new AlertDialog.Builder(topActivity)
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage("您的账号已在其他地方登录，是否重新登录？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserPrefs.clearAll();
                            Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT")
                                    .setPackage(SystemUtils.getPackageName2());
                            topActivity.sendBroadcast(intent);
                            UserRouter.navigateToLogin(true);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserPrefs.clearAll();
                            Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT")
                                    .setPackage(SystemUtils.getPackageName2());
                            topActivity.sendBroadcast(intent);
                            AppApplication.getInstance().exitApp();
                        }
                    })
                    .create();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void showLoading() {
        Activity topActivity = AppApplication.getInstance().getTopActivity();
        if (topActivity == null) {
            ToastUtils
                    .showShortToast(AppApplication.getInstance().getString(R.string.share_erro_pls_restart_app));
        }
        else if (topActivity instanceof MvpActivity) {
            ((MvpActivity) topActivity).showLoading();
        }
    }

    /**
     * The presenter is created and attached before the null check, and each call makes a new one.
     * build() always supplies a dialog.
     */
    public void show() {
        presenter = createPresenter();
        presenter.attachView(this);

        if (dialog == null) {
            throw new NullPointerException("The ShareDialog is null, please make sure of having been initialized " +
                    "by Builder.build()");
        }
        dialog.show();
    }

    public SharePresenter createPresenter() {
        return new SharePresenter();
    }

    /**
     * Called by SharePresenter after a reward is claimed; the dismiss also detaches the presenter.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only shows a toast; ShareCallback is not notified.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showShortToast("分享取消");
    }

    /**
     * With a login and a reward label, the dialog stays open until the presenter's claim succeeds
     * and dismisses it. Otherwise it is dismissed at once.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Logger.info("分享成功");
        if (UserPrefs.isLogin() && !TextUtils.isEmpty(rewardType)) {
            presenter.claimReward(UserPrefs.getUserToken(), rewardType);
        }
        else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog stays open, so the user can pick another platform.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.showShortToast("分享失败");
    }

    /**
     * Gathers the fields of ShareData; build() wraps them in the dialog.
     */
    public static class ShareBuilder {
        private Context context;
        private ShareData data;

        public ShareBuilder(Context context) {
            this.context = context;
            this.data = new ShareData();
        }

        /**
         * 0 means no id field is sent when the share info is fetched.
         */
        public ShareBuilder setTargetId(int targetId) {
            data.targetId = targetId;
            return this;
        }

        public ShareBuilder setType(String type) {
            data.type = type;
            return this;
        }

        /**
         * A non-null contentView replaces the default ShareSheetDialog with a plain
         * BottomSheetDialog that shows that view.
         */
        public ShareDialog build() {
            BottomSheetDialog dialog = new ShareSheetDialog(this.context);
            if (data.contentView != null) {
                dialog = new BottomSheetDialog(context);
                dialog.setContentView(data.contentView);
            }

            return new ShareDialog(this.data)
                    .setDialog(dialog);
        }

        /**
         * Passed only to the in-app community post screen; the default is -1.
         */
        public ShareBuilder setStyle(int style) {
            data.style = style;
            return this;
        }

        public ShareBuilder setContent(String content) {
            data.content = content;
            return this;
        }

        public ShareBuilder setPicUrl(String picUrl) {
            data.picUrl = picUrl;
            return this;
        }
    }

    /**
     * Only the in-app path and cancelling report results; external shares go to the ShareSDK
     * callbacks instead.
     */
    public interface ShareCallback {
        /**
         * @param result 1 shared in app, 2 no foreground activity, 3 dialog cancelled
         */
        void onShareResult(int result);
    }

    /**
     * useCustomEntity defaults to false, so a pick fetches from the server unless it is set.
     */
    static class ShareData {
        private String type;
        private int targetId;
        private int style = -1;
        private String picUrl;
        private String content;
        private boolean useCustomEntity;
        private View contentView;
    }
}
