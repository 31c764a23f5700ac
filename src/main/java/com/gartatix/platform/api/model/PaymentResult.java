package com.gartatix.platform.api.model;

/**
 * 支付结果。
 */
public class PaymentResult {
}
