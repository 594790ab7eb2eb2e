/*
 * Opens mall-module screens by ARouter path from the application context. Each call passes a
 * MallFallbackCallback, whose onLost shows a short toast when the path is not registered.
 * WebRouter reuses the same callback class.
 */
package com.obvirio.common.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.AppApplication;
import com.obvirio.common.util.ToastUtils;

/**
 * Mall路由
 */
public class MallRouter {

    /**
     * 商城mall
     */
    public static final void navigateToMallHome() {
        ARouter.getInstance()
                .build("/mall/homepageactivity")
                .navigation(AppApplication.getAppContext(), new MallFallbackCallback("\u672a\u5305\u542bMallModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 商品详情
     */
    public static final void navigateToGoodsDetail(int goodsId) {
        // Any int is passed as is under _goods_id, the key the target must read.
        ARouter.getInstance()
                .build("/mall/goodsdetailactivity")
                .withInt("_goods_id", goodsId)
                .navigation(AppApplication.getAppContext(), new MallFallbackCallback("\u672a\u5305\u542bMallModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 我的订单
     */
    public static final void navigateToMyOrders() {
        ARouter.getInstance()
                .build("/mall/mymallorderactivity")
                .navigation(AppApplication.getAppContext(), new MallFallbackCallback("\u672a\u5305\u542bMallModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * Package-private so WebRouter can reuse it. onLost shows the stored message as a short toast; onArrival
     * does nothing.
     */
    static class MallFallbackCallback extends NavCallback {

        /**
         * Set once per instance; each route supplies its own literal.
         */
        private String message;

        public MallFallbackCallback(String message) {
            this.message = message;
        }

        /**
         * Overridden because NavCallback leaves onArrival abstract. Nothing happens once the
         * screen opens.
         */
        @Override
        public void onArrival(Postcard postcard) {

        }

        @Override
        public void onLost(Postcard postcard) {
            ToastUtils.showShortToast(message);
        }
    }
}
