/*
 * Channel payment contract: pay starts a purchase from an Activity for an order ID, product type
 * and payload, and queryOrder looks up an order; both answer through PlatformCallback.
 */
package com.gartatix.platform.api;

import android.app.Activity;

import com.gartatix.platform.api.model.PaymentResult;

/**
 * 渠道支付服务。
 */
public interface IPaymentService {

    void pay(Activity activity, String orderId, int productType, String payload,
             PlatformCallback<PaymentResult> callback);

    void queryOrder(String orderId, PlatformCallback<PaymentResult> callback);
}
