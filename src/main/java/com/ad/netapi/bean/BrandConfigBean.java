/*
 * Two report rates read from the brandConfig object, each a percentage that defaults to 100.
 */
package com.ad.netapi.bean;

import org.json.JSONObject;

/**
 * 上报抽样率（百分比），缺省为 100，即全部上报。
 */
public class BrandConfigBean {

    private int advertShowFailReportRate;
    private int advertRequestReportRate;

    public static BrandConfigBean fromJson(JSONObject json) {
        BrandConfigBean bean = new BrandConfigBean();
        // An explicit 0 from the server overrides the default of 100; a missing or non-numeric
        // value falls back to 100.
        bean.advertShowFailReportRate = json.optInt("advertShowFailReportRate", 100);
        bean.advertRequestReportRate = json.optInt("advertRequestReportRate", 100);
        return bean;
    }

    public int getAdvertShowFailReportRate() {
        return advertShowFailReportRate;
    }

    public int getAdvertRequestReportRate() {
        return advertRequestReportRate;
    }
}
