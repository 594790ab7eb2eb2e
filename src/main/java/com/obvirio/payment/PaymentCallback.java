package com.obvirio.payment;

/**
 * 支付结果回调
 */

public interface PaymentCallback {
    /**
     * 支付成功
     */
    void onSuccess();

    /**
     * 支付失败
     *
     * @param msg 失败原因描述
     */
    void onFailure(String msg);

    /**
     * 支付取消
     */
    void onCancel();
}
