/*
 * Wraps one entry of an advert type's array, holding that entry's list of placements.
 */
package com.ad.netapi.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一广告类型下的一组广告位。
 */
public class AdvertBean {

    private List<AdvertListBean> advertList;

    public static AdvertBean fromJson(JSONObject json) {
        AdvertBean bean = new AdvertBean();
        JSONArray list = json.optJSONArray("advertList");
        if (list != null) {
            // The list is created only when the key holds an array; otherwise getAdvertList
            // returns null rather than an empty list.
            bean.advertList = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // JSON null elements stay as null entries, so indexes match the server array and
                // callers must skip nulls.
                bean.advertList.add(list.isNull(i) ? null : AdvertListBean.fromJson(list.optJSONObject(i)));
            }
        }
        return bean;
    }

    public List<AdvertListBean> getAdvertList() {
        return advertList;
    }
}
