/*
 * One placement parsed from an advertList element, with a compact toString for logs.
 */
package com.ad.netapi.bean;

import org.json.JSONObject;

/**
 * 一个广告位：广告 ID 与上报用的产品 ID。
 */
public class AdvertListBean {

    private String advertId;
    private int productId;

    public static AdvertListBean fromJson(JSONObject json) {
        AdvertListBean bean = new AdvertListBean();
        // The null fallback keeps a missing advertId as null instead of empty text; toString then
        // prints it as "null/0" when productId is also absent.
        bean.advertId = json.optString("advertId", null);
        // Falls back to 0 when the key is absent or not numeric.
        bean.productId = json.optInt("productId");
        return bean;
    }

    public String getAdvertId() {
        return advertId;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return advertId + "/" + productId;
    }
}
