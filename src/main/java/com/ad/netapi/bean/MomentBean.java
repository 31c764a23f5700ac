/*
 * Holds only a moment's name, parsed from one entry of the moments object.
 */
package com.ad.netapi.bean;

import org.json.JSONObject;

/**
 * 广告时机（moment），name 是上报时的位置名。
 */
public class MomentBean {

    private String name;

    public static MomentBean fromJson(JSONObject json) {
        MomentBean bean = new MomentBean();
        // Without a fallback, optString gives empty text, not null, when name is missing.
        bean.name = json.optString("name");
        return bean;
    }

    public String getName() {
        return name;
    }
}
