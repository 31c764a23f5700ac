/*
 * Turns the config JSON object into typed beans and two maps in one pass of fromJson. Every
 * section is optional: a missing object leaves its field null and missing maps stay empty, so
 * callers must null-check the bean getters. AdConfigUtils stores the result and passes the advert
 * map on to AdvertConfigManager.
 */
package com.ad.netapi.bean;

import android.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务端下发的广告配置。广告位按类型分组："10" 激励视频，"40" 插屏，"210" Banner，
 * "50" 开屏，"510" 极速开屏，"20" 与 "0" 原生。
 */
public class AdConfigRes {

    private boolean flashBack;
    private AdvertConfigBean advertConfig;
    private CommonConfigBean commonConfig;
    private BrandConfigBean brandConfig;
    /**
     * Filled only in fromJson; the getter hands out this live map, not a copy.
     */
    private final Map<String, MomentBean> momentMap = new HashMap<>();
    /**
     * Keyed by the type string from the "adverts" object; each list keeps the array order of that
     * type's entries.
     */
    private final ArrayMap<String, List<AdvertBean>> advertMap = new ArrayMap<>();

    public static AdConfigRes fromJson(JSONObject json) {
        AdConfigRes res = new AdConfigRes();
        // optBoolean yields false when the key is missing or not a boolean.
        res.flashBack = json.optBoolean("flashBack");
        JSONObject advertConfig = json.optJSONObject("advertConfig");
        if (advertConfig != null) {
            res.advertConfig = AdvertConfigBean.fromJson(advertConfig);
        }
        JSONObject commonConfig = json.optJSONObject("commonConfig");
        if (commonConfig != null) {
            res.commonConfig = CommonConfigBean.fromJson(commonConfig);
        }
        JSONObject brandConfig = json.optJSONObject("brandConfig");
        if (brandConfig != null) {
            res.brandConfig = BrandConfigBean.fromJson(brandConfig);
        }
        JSONObject moments = json.optJSONObject("moments");
        if (moments != null) {
            for (Iterator<String> keys = moments.keys(); keys.hasNext(); ) {
                String momentId = keys.next();
                // Keys stay as the JSON text, such as "3", so lookups must use the same decimal
                // string form.
                res.momentMap.put(momentId, MomentBean.fromJson(moments.optJSONObject(momentId)));
            }
        }
        JSONObject adverts = json.optJSONObject("adverts");
        if (adverts != null) {
            for (Iterator<String> keys = adverts.keys(); keys.hasNext(); ) {
                String type = keys.next();
                // A type whose value is not an array still gets an entry, holding an empty list,
                // because the beans null check ends the loop at once.
                JSONArray beans = adverts.optJSONArray(type);
                List<AdvertBean> list = new ArrayList<>();
                for (int i = 0; beans != null && i < beans.length(); i++) {
                    list.add(AdvertBean.fromJson(beans.optJSONObject(i)));
                }
                res.advertMap.put(type, list);
            }
        }
        return res;
    }

    /**
     * true 时应用直接退出。
     */
    public boolean isFlashBack() {
        return flashBack;
    }

    public AdvertConfigBean getAdvertConfig() {
        return advertConfig;
    }

    public CommonConfigBean getCommonConfig() {
        return commonConfig;
    }

    public BrandConfigBean getBrandConfig() {
        return brandConfig;
    }

    /**
     * 以时机 ID 的十进制文本为键。
     */
    public Map<String, MomentBean> getMomentMap() {
        return momentMap;
    }

    public ArrayMap<String, List<AdvertBean>> getAdvertMap() {
        return advertMap;
    }
}
