package com.ad.manager;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.ad.netapi.bean.AdvertBean;
import com.ad.netapi.bean.AdvertListBean;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IAdPlacementProvider;

import java.util.List;
import java.util.Vector;

/**
 * Ad placement configuration: reward, interstitial, native, banner and splash ads.
 */
public class AdvertConfigManager implements IAdPlacementProvider
{
    /**
     * Rotation cursors below are not reset when the lists are rebuilt. A cursor left past the end
     * of a shorter list wraps to 0 on the next fetch.
     */
    private static final String TAG = "AdvertConfigManager";

    /**
     * Replaced as a whole by setArrayMap. Keys are ad type strings: "10", "20", "0", "40", "50",
     * "210" and "510" are the ones read here.
     */
    private ArrayMap<String, List<AdvertBean>> arrayMap = new ArrayMap<>();
    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile AdvertConfigManager instance;
    
    // Native ads of types "20" and "0" in one list
    private List<AdvertListBean> nativeAds = new Vector<>();
    private List<AdvertListBean> splashAds = new Vector<>();
    private List<AdvertListBean> splashQuickAds = new Vector<>();
    private List<AdvertListBean> intersitialAds = new Vector<>();
    private List<AdvertListBean> rewardAds = new Vector<>();
    private List<AdvertListBean> bannerAds = new Vector<>();

    private int nativeAdIndex = 0;
    private int splashIndex = 0;
    private int intersitialIndex = 0;
    private int rewardIndex = 0;
    private int bannerIndex = 0;

    /**
     * Describes the first caller outside this class, for logging.
     */
    private String getCallerInfo()
    {
        // The first three frames are skipped and at most frames 3 to 7 are examined. Any frame
        // whose class name contains "AdvertConfigManager" is passed over, so the deprecated
        // wrappers never show up as the caller.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 3; i < stackTrace.length && i < 8; i++) {
            StackTraceElement element = stackTrace[i];
            if (!element.getClassName().contains("AdvertConfigManager")) {
                // Only the simple class name is printed: the text after the last '.', or the whole
                // name when there is no '.', because lastIndexOf gives -1 and -1 + 1 is 0.
                return String.format("[Called from %s.%s():%d]",
                    element.getClassName().substring(element.getClassName().lastIndexOf('.') + 1),
                    element.getMethodName(),
                    element.getLineNumber());
            }
        }
        // Reached when every frame in the window belongs to this class, or when the stack has four
        // frames or fewer.
        return "[Unknown caller]";
    }

    public static AdvertConfigManager getInstance()
    {
        if(null == instance)
        {
            synchronized (AdvertConfigManager.class)
            {
                // Registration sits inside the lock, so the provider is registered with
                // HostRegistry only once.
                if(null == instance)
                {
                    instance = new AdvertConfigManager();
                    // Register with HostRegistry
                    HostRegistry.registerAdPlacementProvider(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the ad configuration, keyed by ad type, and rebuilds the per-type lists.
     * @param arrayMap ad configuration by ad type
     */
    public void setArrayMap(ArrayMap<String, List<AdvertBean>> arrayMap)
    {
        // A null map is ignored, and the previous configuration and lists stay as they were.
        if(null == arrayMap)
        {
            return;
        }

        // The map is kept by reference. Each list is then cleared and refilled in place, so lists
        // already handed out by the getters show the new contents.
        this.arrayMap = arrayMap;
        setAdvertBanner();
        setAdvertSplash();
        setAdvertNative();
        setAdvertInterstital();
        setAdvertReward();
        setAdvertSplashQuickAds();
        
        Log.d(TAG, "setArrayMap bannerAds: " + bannerAds);
        Log.d(TAG, "setArrayMap nativeAds: " + nativeAds + " (\u5305\u62ec\u6a21\u677f\u548c\u81ea\u5b9a\u4e49)");
        Log.d(TAG, "setArrayMap intersitialAds: " + intersitialAds);
        Log.d(TAG, "setArrayMap rewardAds: " + rewardAds);
        Log.d(TAG, "setArrayMap splashAds: " + splashAds);
        Log.d(TAG, "setArrayMap splashQuickAds: " + splashQuickAds);
    }

    /**
     * Native ads: types "20" and "0"
     */
    private void setAdvertNative()
    {
        nativeAds.clear();
        
        // Type "20" entries are added before type "0" entries, so the rotation visits every "20"
        // placement first. A bean with a null advert list adds nothing.
        List<AdvertBean> native20List = arrayMap.get("20");
        if(null != native20List && !native20List.isEmpty())
        {
            for(AdvertBean bean: native20List)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                nativeAds.addAll(bean.getAdvertList());
            }
        }
        
        List<AdvertBean> native0List = arrayMap.get("0");
        if(null != native0List && !native0List.isEmpty())
        {
            for(AdvertBean bean: native0List)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                nativeAds.addAll(bean.getAdvertList());
            }
        }
    }

    /**
     * Banner ads: type "210"
     */
    private void setAdvertBanner()
    {
        bannerAds.clear();
        List<AdvertBean> bannerList = arrayMap.get("210");
        if(null != bannerList && !bannerList.isEmpty())
        {
            for(AdvertBean bean: bannerList)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                bannerAds.addAll(bean.getAdvertList());
            }
        }
    }

    /**
     * Quick splash ads: type "510"
     */
    private void setAdvertSplashQuickAds()
    {
        splashQuickAds.clear();
        List<AdvertBean> splashQuickList = arrayMap.get("510");
        if(null != splashQuickList && !splashQuickList.isEmpty())
        {
            for(AdvertBean bean: splashQuickList)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                splashQuickAds.addAll(bean.getAdvertList());
            }
        }
    }

    /**
     * Splash ads: type "50"
     */
    private void setAdvertSplash()
    {
        splashAds.clear();
        List<AdvertBean> splashList = arrayMap.get("50");
        if(null != splashList && !splashList.isEmpty())
        {
            for(AdvertBean bean: splashList)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                splashAds.addAll(bean.getAdvertList());
            }
        }
    }

    /**
     * Interstitial ads: type "40"
     */
    private void setAdvertInterstital()
    {
        intersitialAds.clear();
        List<AdvertBean> intersitialList = arrayMap.get("40");
        if(null != intersitialList && !intersitialList.isEmpty())
        {
            for(AdvertBean bean: intersitialList)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                intersitialAds.addAll(bean.getAdvertList());
            }
        }
    }

    /**
     * Reward video ads: type "10"
     */
    private void setAdvertReward()
    {
        rewardAds.clear();
        List<AdvertBean> rewardList = arrayMap.get("10");
        if(null != rewardList && !rewardList.isEmpty())
        {
            for(AdvertBean bean: rewardList)
            {
                if(null == bean.getAdvertList())
                {
                    continue;
                }
                rewardAds.addAll(bean.getAdvertList());
            }
        }
    }

    /**
     * Like every list getter here, this returns the live list, not a copy, and its contents change
     * on the next setArrayMap.
     */
    public List<AdvertListBean> getNativeAds()
    {
        return nativeAds;
    }

    /**
     * @deprecated use {@link #getNativeAds()} instead
     */
    @Deprecated
    public List<AdvertListBean> getNativeCusAds()
    {
        return nativeAds;
    }

    /**
     * @deprecated use {@link #getNativeAds()} instead
     */
    @Deprecated
    public List<AdvertListBean> getNativeModelAds()
    {
        return nativeAds;
    }

    public List<AdvertListBean> getRewardAds()
    {
        return rewardAds;
    }

    public List<AdvertListBean> getIntersitialAds()
    {
        return intersitialAds;
    }

    public List<AdvertListBean> getBannerAds()
    {
        return bannerAds;
    }

    public List<AdvertListBean> getSplashQuickAds()
    {
        return splashQuickAds;
    }

    public List<AdvertListBean> getSplashAds()
    {
        return splashAds;
    }

    /**
     * Returns the next native ad config in rotation, or an empty one if none is set.
     */
    public AdvertListBean getNativeAd()
    {
        if(null == nativeAds || nativeAds.isEmpty())
        {
            // An empty list yields a new empty bean on each call rather than null.
            return new AdvertListBean();
        }
        // Round-robin. With 3 entries, calls return indices 0, 1, 2, 0, and so on. The cursor is
        // incremented after the read and only wrapped here, so between calls it may equal the list
        // size.
        if(nativeAdIndex <= 0 || nativeAdIndex >= nativeAds.size())
        {
            nativeAdIndex = 0;
        }
        AdvertListBean advertListBean = nativeAds.get(nativeAdIndex);
        nativeAdIndex++;
        return advertListBean;
    }

    /**
     * @return the next native ad ID, or an empty string if none is configured
     */
    public String getNativeAdId()
    {
        String callerInfo = getCallerInfo();
        // Every call advances the native rotation, even when the entry has no advert ID and "" is
        // returned.
        AdvertListBean advertListBean = this.getNativeAd();
        // A null entry can only come from a null element inside a bean's advert list. It is
        // handled like a missing ID.
        if(null != advertListBean && !TextUtils.isEmpty(advertListBean.getAdvertId()))
        {
            String advertId = advertListBean.getAdvertId();
            Log.i(TAG, "getNativeAdId: Using native ad ID: " + advertId + " " + callerInfo);
            return advertId;
        }
        
        Log.w(TAG, "getNativeAdId: No native ad config available " + callerInfo);
        return "";
    }

    /**
     * @deprecated use {@link #getNativeAd()} instead
     */
    @Deprecated
    public AdvertListBean getNativeCusAd()
    {
        // All native accessors share nativeAds and nativeAdIndex, so a call through any of them
        // advances the same rotation.
        return getNativeAd();
    }

    /**
     * @deprecated use {@link #getNativeAdId()} instead
     */
    @Deprecated
    public String getNativeCusAdId()
    {
        return getNativeAdId();
    }

    /**
     * @deprecated use {@link #getNativeAd()} instead
     */
    @Deprecated
    public AdvertListBean getNativeModelAd()
    {
        return getNativeAd();
    }

    /**
     * @deprecated use {@link #getNativeAdId()} instead
     */
    @Deprecated
    public String getNativeModelAdId()
    {
        return getNativeAdId();
    }

    /**
     * Returns the next splash ad config in rotation, or an empty one if none is set.
     */
    public AdvertListBean getSplashAd()
    {
        if(null == splashAds || splashAds.isEmpty())
        {
            return new AdvertListBean();
        }
        if(splashIndex <= 0 || splashIndex >= splashAds.size())
        {
            splashIndex = 0;
        }
        AdvertListBean advertListBean = splashAds.get(splashIndex);
        splashIndex++;
        return advertListBean;
    }

    /**
     * @return the next splash ad ID, or an empty string if none is configured
     */
    @Override
    public String getSplashAdId()
    {
        String callerInfo = getCallerInfo();
        AdvertListBean advertListBean = this.getSplashAd();
        if(null != advertListBean && !TextUtils.isEmpty(advertListBean.getAdvertId()))
        {
            String advertId = advertListBean.getAdvertId();
            Log.i(TAG, "getSplashAdId: Using splash ad ID: " + advertId + " " + callerInfo);
            return advertId;
        }
        
        Log.w(TAG, "getSplashAdId: No splash ad config available " + callerInfo);
        return "";
    }

    /**
     * Returns the next interstitial ad config in rotation, or an empty one if none is set.
     */
    public AdvertListBean getIntersitialAd()
    {
        if(null == intersitialAds || intersitialAds.isEmpty())
        {
            return new AdvertListBean();
        }
        if(intersitialIndex <= 0 || intersitialIndex >= intersitialAds.size())
        {
            intersitialIndex = 0;
        }
        AdvertListBean advertListBean = intersitialAds.get(intersitialIndex);
        intersitialIndex++;
        return advertListBean;
    }

    /**
     * @return the next interstitial ad ID, or an empty string if none is configured
     */
    public String getIntersitialAdId()
    {
        String callerInfo = getCallerInfo();
        AdvertListBean advertListBean = this.getIntersitialAd();
        if(null != advertListBean && !TextUtils.isEmpty(advertListBean.getAdvertId()))
        {
            String advertId = advertListBean.getAdvertId();
            Log.i(TAG, "getIntersitialAdId: Using interstitial ad ID: " + advertId + " " + callerInfo);
            return advertId;
        }
        
        Log.w(TAG, "getIntersitialAdId: No interstitial ad config available " + callerInfo);
        return "";
    }

    /**
     * IAdPlacementProvider method; delegates to getIntersitialAdId
     */
    @Override
    public String getInterstitialAdId()
    {
        // The interface spells the name "Interstitial". Both names reach the same list and cursor.
        return getIntersitialAdId();
    }

    /**
     * Returns the next reward ad config in rotation, or an empty one if none is set.
     */
    public AdvertListBean getRewardAd()
    {
        if(null == rewardAds || rewardAds.isEmpty())
        {
            return new AdvertListBean();
        }
        if(rewardIndex <= 0 || rewardIndex >= rewardAds.size())
        {
            rewardIndex = 0;
        }
        AdvertListBean advertListBean = rewardAds.get(rewardIndex);
        // Only the reward rotation checks for a null entry. It returns an empty bean, and the
        // cursor still moves on, so the next call reads the next slot.
        rewardIndex++;
        if(null == advertListBean)
        {
            return new AdvertListBean();
        }
        return advertListBean;
    }

    /**
     * @return the next reward ad ID, or an empty string if none is configured
     */
    @Override
    public String getRewardAdId()
    {
        String callerInfo = getCallerInfo();
        AdvertListBean advertListBean = this.getRewardAd();
        if(null == advertListBean || TextUtils.isEmpty(advertListBean.getAdvertId()))
        {
            Log.w(TAG, "getRewardAdId: No reward ad config available " + callerInfo);
            return "";
        }
        String adverId = advertListBean.getAdvertId();
        Log.i(TAG, "getRewardAdId: Using reward ad ID: " + adverId + " " + callerInfo);
        return adverId;
    }

    /**
     * Returns the next banner ad config in rotation, or an empty one if none is set.
     */
    public AdvertListBean getBannerAd()
    {
        if(null == bannerAds || bannerAds.isEmpty())
        {
            return new AdvertListBean();
        }
        if(bannerIndex <= 0 || bannerIndex >= bannerAds.size())
        {
            bannerIndex = 0;
        }
        AdvertListBean advertListBean = bannerAds.get(bannerIndex);
        bannerIndex++;
        return advertListBean;
    }

    /**
     * @return the next banner ad ID, or an empty string if none is configured
     */
    @Override
    public String getBannerAdId()
    {
        String callerInfo = getCallerInfo();
        AdvertListBean advertListBean = this.getBannerAd();
        if(null != advertListBean && !TextUtils.isEmpty(advertListBean.getAdvertId()))
        {
            String advertId = advertListBean.getAdvertId();
            Log.i(TAG, "getBannerAdId: Using banner ad ID: " + advertId + " " + callerInfo);
            return advertId;
        }
        
        Log.w(TAG, "getBannerAdId: No banner ad config available " + callerInfo);
        return "";
    }
}
