/*
 * Static holder for the latest AdConfigRes. setConfigRes also hands its advert map to
 * AdvertConfigManager. Each getter reads the field once, so a concurrent set cannot mix sections
 * from two configs in one call. Before any set, or after a set with null, every getter returns
 * null and both switches return false.
 */
package com.cocos.game.utils;

import com.ad.manager.AdvertConfigManager;
import com.ad.netapi.bean.AdConfigRes;
import com.ad.netapi.bean.AdvertConfigBean;
import com.ad.netapi.bean.BrandConfigBean;
import com.ad.netapi.bean.CommonConfigBean;

/**
 * 保存服务端下发的广告配置。
 */
public class AdConfigUtils {

    /**
     * volatile, so a config set on one thread is seen by readers on others.
     */
    private static volatile AdConfigRes configRes;

    /**
     * 保存配置，并把其中按类型分组的广告位交给 AdvertConfigManager。
     */
    public static void setConfigRes(AdConfigRes adConfigRes) {
        configRes = adConfigRes;
        // A null argument clears the stored config but leaves the map already given to
        // AdvertConfigManager in place.
        if (adConfigRes != null) {
            AdvertConfigManager.getInstance().setArrayMap(adConfigRes.getAdvertMap());
        }
    }

    public static AdConfigRes getConfigRes() {
        return configRes;
    }

    public static AdvertConfigBean getAdvertConfig() {
        // The field is copied to a local once, so a concurrent set between the null check and the
        // getter call cannot cause a NullPointerException.
        AdConfigRes res = configRes;
        return res != null ? res.getAdvertConfig() : null;
    }

    public static CommonConfigBean getCommonConfig() {
        AdConfigRes res = configRes;
        return res != null ? res.getCommonConfig() : null;
    }

    public static BrandConfigBean getBrandConfig() {
        AdConfigRes res = configRes;
        return res != null ? res.getBrandConfig() : null;
    }

    /**
     * 广告总开关；没有配置时为 false。
     */
    public static boolean isStartAd() {
        AdvertConfigBean advertConfig = getAdvertConfig();
        return advertConfig != null && advertConfig.isStartAd();
    }

    /**
     * 清理式广告流程（先插屏后激励）的开关；没有配置时为 false。
     */
    public static boolean isClickCleanAd() {
        AdvertConfigBean advertConfig = getAdvertConfig();
        return advertConfig != null && advertConfig.isClickCleanAd();
    }
}
