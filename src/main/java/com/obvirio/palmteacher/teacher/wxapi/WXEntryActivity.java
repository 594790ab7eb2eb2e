/*
 * Handles callbacks that the WeChat share SDK routes to this activity. A message request from
 * WeChat brings up the app's own launch activity, and a shown message whose media is an app-extend
 * object displays its extInfo as a short toast.
 */
package com.obvirio.palmteacher.teacher.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信分享回调到APP页面
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            //从微信启动app的回调处理
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // getLaunchIntentForPackage supplies the intent for this package's main launcher
            // activity.
            startActivity(iLaunchMyself);
        }
    }


    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
