/*
 * Turns ad lifecycle moments into event objects and sends them to the DataReportSDK singleton with
 * a null callback; the moments are request, pre-show, show, show failure, click, and native
 * download or H5 steps. Product ids come from AdvertConfigManager's per-format ad lists, and each
 * event's position label comes from the moment map in AdConfigUtils. If either config is not
 * loaded, the fallbacks 0 and "" are sent. Elapsed times are measured in milliseconds against a
 * start timestamp the caller supplies. Request reports and the string-reason show-failure report
 * are sampled through Utils.isHitSecure with a brand-config rate, and the other reports have no
 * such gate.
 */
package com.ad.manager;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.ad.netapi.bean.AdvertListBean;
import com.ad.netapi.bean.MomentBean;
import com.cocos.game.App;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.ErrorUtils;
import com.cocos.game.utils.SharePreferenceUtils;
import com.lintuo.sdk.reporter.DataReportSDK;
import com.lintuo.sdk.reporter.model.AdPostShowEventData;
import com.lintuo.sdk.reporter.model.AdRequestEventData;
import com.lintuo.sdk.reporter.model.AdShowFailureEventData;
import com.lintuo.sdk.reporter.model.GenericEventData;
import com.gartatix.platform.api.model.NativeAdData;

import java.util.List;

public class AdReportManager {

    /**
     * Render-type strings passed through as renderType to the native and generic reporters; the
     * class itself never branches on them.
     */
    public static final String RENDERTYPE_ADBT = "1";
    public static final String RENDERTYPE_NORMAL = "0";
    /**
     * Generic event type codes. Inside this class only EVENT_TYPE_H5 and EVENT_TYPE_H5BACK are
     * used directly, and reportGenericDownloadEvent takes its eventType from the caller.
     */
    public static final int EVENT_TYPE_H5 = 21;
    public static final int EVENT_TYPE_H5BACK = 22;
    public static final int EVENT_TYPE_DOWNLOAD = 12;
    public static final int EVENT_TYPE_PAUSE = 13;
    public static final int EVENT_TYPE_RESUM = 14;
    public static final int EVENT_TYPE_DOWNLOADED = 15;
    public static final int EVENT_TYPE_INSTALLED = 16;
    private static final String TAG = "AdReportManager";

    /**
     * Returns the milliseconds since the timestamp stored under requestKey, e.g. stored 1000 and
     * now 4500 gives 3500. A stored value of 0 or less gives 0. The key must be present, because
     * the stored Long is unboxed for the comparison.
     */
    public static long getRequestInterval(ArrayMap<String, Long> map, String requestKey) {
        if (map.get(requestKey) > 0) {
            return System.currentTimeMillis() - map.get(requestKey);
        }
        return 0;
    }

    /**
     * Scans the native custom ad list and returns the product id of the first entry whose advertId
     * matches. It returns 0 when the list is null, empty or has no match. advertId must be
     * non-null whenever the list has entries. The sibling lookups below repeat this pattern over
     * other lists.
     */
    public static int getNativeCusProductId(String advertId) {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getNativeCusAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        for (AdvertListBean advertListBean : list) {
            if (advertId.equals(advertListBean.getAdvertId())) {
                return advertListBean.getProductId();
            }
        }
        return productId;
    }

    /**
     * Same first-match lookup, over the native model ad list, with 0 as the fallback.
     */
    public static int getNativeModelProductId(String advertId) {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getNativeModelAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        for (AdvertListBean advertListBean : list) {
            if (advertId.equals(advertListBean.getAdvertId())) {
                return advertListBean.getProductId();
            }
        }
        return productId;
    }

    /**
     * Same first-match lookup, over the reward ad list.
     */
    public static int getRewardProductId(String advertId) {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getRewardAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        for (AdvertListBean advertListBean : list) {
            if (advertId.equals(advertListBean.getAdvertId())) {
                return advertListBean.getProductId();
            }
        }
        return productId;
    }

    /**
     * Same first-match lookup, over the interstitial ad list.
     */
    public static int getIntersitialProductId(String advertId) {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getIntersitialAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        for (AdvertListBean advertListBean : list) {
            if (advertId.equals(advertListBean.getAdvertId())) {
                return advertListBean.getProductId();
            }
        }
        return productId;
    }

    /**
     * Same first-match lookup, over the banner ad list.
     */
    public static int getBannerProductId(String advertId) {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getBannerAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        for (AdvertListBean advertListBean : list) {
            if (advertId.equals(advertListBean.getAdvertId())) {
                return advertListBean.getProductId();
            }
        }
        return productId;
    }

    /**
     * Takes no advertId and returns the product id of the first quick splash entry, whatever its
     * advert id, or 0 when the list is null or empty.
     */
    public static int getQuckSplashAdProductId() {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getSplashQuickAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        return list.get(0).getProductId();
    }

    /**
     * Same first-match lookup, over the regular splash ad list.
     */
    public static int getSplashAdProductId(String advertId) {
        int productId = 0;
        List<AdvertListBean> list = AdvertConfigManager.getInstance().getSplashAds();
        if (list == null || list.isEmpty()) {
            return productId;
        }
        for (AdvertListBean advertListBean : list) {
            if (advertId.equals(advertListBean.getAdvertId())) {
                return advertListBean.getProductId();
            }
        }
        return productId;
    }

    /**
     * Looks up the moment by the decimal string of momentId, so 7 maps to key "7", and returns its
     * name as the event position. Returns "" when the config or its moment map is missing or
     * empty, or when no entry exists for the key.
     */
    public static String getPosition(int momentId) {
        if (AdConfigUtils.getConfigRes() == null || AdConfigUtils.getConfigRes().getMomentMap() == null || AdConfigUtils.getConfigRes().getMomentMap().isEmpty()) {
            return "";
        }
        MomentBean momentBean = AdConfigUtils.getConfigRes().getMomentMap().get(String.valueOf(momentId));
        if (momentBean == null) {
            return "";
        }
        return momentBean.getName();
    }

    /**
     * Reports a display failure on the ad platform side: error type "1" with the fixed code "-1"
     * and the caller's reason text.
     */
    public static void reportShowFail(Long startTime, int productId, int momentId, String reason, int parallelNum) {

        //， 按频率上报数据 HitSecure(type)
        int type = 100; //Default
        if (AdConfigUtils.getBrandConfig() != null) {
            type = AdConfigUtils.getBrandConfig().getAdvertShowFailReportRate();
        }
        if (!Utils.isHitSecure(type)) {
            Log.d(TAG, "reportShowFail: no report " + type);
            return;
        }

        // Elapsed ms from startTime to now, e.g. start 2000 and now 2750 gives 750. A null, zero
        // or negative start leaves 0. The value is narrowed to int for showIntervalTimes.
        long time = 0;
        if (startTime != null && startTime > 0) {
            time = System.currentTimeMillis() - startTime;
        }
        int force = 0;
        String code = "-1";// unknow code
        String errorType = "1"; //1 广告平台展示失败，2 游戏异常导致展示失败
        DataReportSDK.get().reportAdShowFailure(new AdShowFailureEventData.Builder()
                .productId(productId)
                .momentId(momentId)
                .code(code)
                .errorReason(reason)
                .errorType(errorType)
                .showIntervalTimes((int) time)
                .showParallelNum(parallelNum)
                .time(System.currentTimeMillis())
                .force(force)
                .position(getPosition(momentId))
                .build(), null);
    }

    /**
     * Reports a failure caused on the game side: error type "2", with the numeric code sent as a
     * string and its text taken from ErrorUtils. Unlike the string-reason overload, this one has
     * no sampling gate.
     */
    public static void reportShowFail(Long startTime, int productId, int momentId, int code, int parallelNum) {

        long time = 0;
        if (startTime != null && startTime > 0) {
            time = System.currentTimeMillis() - startTime;
        }
        int force = 0;
        String errorReason = ErrorUtils.getErrorDescription(code);
        String errorType = "2"; //1 广告平台展示失败，2 游戏异常导致展示失败
        DataReportSDK.get().reportAdShowFailure(new AdShowFailureEventData.Builder()
                .productId(productId)
                .momentId(momentId)
                .code(code + "")
                .errorReason(errorReason)
                .errorType(errorType)
                .showIntervalTimes((int) time)
                .showParallelNum(parallelNum)
                .time(System.currentTimeMillis())
                .force(force)
                .position(getPosition(momentId))
                .build(), null);

    }

    /**
     * Pre-show event with type 0, sent through reportAdEvent, whereas the show and click reports
     * go through reportAdAfterEvent. Here showIntervalTimes keeps the full long value.
     */
    public static void reportPreShow(Long startTime, int productId, int momentId, String uniqueId, int parallelNum) {
        long time = 0;
        if (startTime != null && startTime > 0) {
            time = System.currentTimeMillis() - startTime;
        }
        int force = 0;
        AdPostShowEventData adShowEventData = new AdPostShowEventData.Builder()
                .productId(productId)
                .momentId(momentId)
                .time(System.currentTimeMillis())
                .force(force)
                .position(getPosition(momentId))
                .showIntervalTimes(time)
                .showParallelNum(parallelNum)
                .uniqueId(uniqueId)
                .type(0)
                .build();

        DataReportSDK.get().reportAdEvent(adShowEventData, null);
    }

    /**
     * Convenience overload with parallelNum fixed at 1.
     */
    public static void reportPreShow(Long startTime, int productId, int momentId, String uniqueId) {
        reportPreShow(startTime, productId, momentId, uniqueId, 1);
    }

    /**
     * Native variant of the pre-show report; genNativeBuild builds the event body with type 0.
     */
    public static void reportPreShowNative(Long startTime, int productId, int momentId, NativeAdData nativeAdData, int parallelNum, String renderType) {
        DataReportSDK.get().reportAdEvent(genNativeBuild(0,startTime,productId,momentId,nativeAdData,parallelNum,renderType), null);
    }

    /**
     * Builds the shared native event for pre-show, show and click, with type 0 for pre-show and
     * show and 1 for click. nativeAdData is dereferenced without a check, so callers must pass a
     * non-null value.
     */
    private static AdPostShowEventData genNativeBuild(int type, Long startTime, int productId, int momentId, NativeAdData nativeAdData, int parallelNum, String renderType) {
        long time = 0;
        if (startTime != null && startTime > 0) {
            time = System.currentTimeMillis() - startTime;
        }
        int force = 0;
        AdPostShowEventData.Builder builder = new AdPostShowEventData.Builder();
        builder.productId(productId)
                .momentId(momentId)
                .time(System.currentTimeMillis())
                .force(force)
                .position(getPosition(momentId))
                .showIntervalTimes(time)
                .showParallelNum(parallelNum)
                .uniqueId(nativeAdData.getUniqueId())
                .clickBtnTxt(nativeAdData.getCtaText())
                .interactionType(nativeAdData.getInteractionType())
                .creativeType(nativeAdData.getCreativeType())
                .quickApp(nativeAdData.isQuickApp())
                .renderType(renderType)
                .uniqueId(nativeAdData.getUniqueId())
                .type(type);
        // App fields are added only when the ad carries a package name. isInstall checks the
        // device through Utils.isAppInstalled with the App context, and download is true only when
        // interactionType equals 2.
        if(!TextUtils.isEmpty(nativeAdData.getPackageName())) {
            builder.appName(nativeAdData.getAppName())
                    .packageName(nativeAdData.getPackageName())
                    .isInstall(Utils.isAppInstalled(App.get(), nativeAdData.getPackageName()))
                    .download(nativeAdData.getInteractionType() == 2);
        }

        return builder.build();
    }

    /**
     * Reports the outcome of an ad request. requestTime is passed through as the request interval
     * as given, not computed from a start time like the show reports.
     */
    public static void reportRequest(int requestStatus, long requestTime, int productId, int momentId, String reason, int parallelNum) {
        // Same sampling gate as the string-reason reportShowFail, driven by the request report
        // rate instead.
        int type = 100; //Default
        // 按频率上报数据 HitSecure(type)
        if (AdConfigUtils.getBrandConfig() != null) {
            type = AdConfigUtils.getBrandConfig().getAdvertRequestReportRate();
        }
        if (!Utils.isHitSecure(type)) {
            Log.d(TAG, "reportRequest: no report " + type);
            return;
        }

        // The business id is read from shared preferences under "BusinessId"; when it is unset,
        // the string "0" is sent.
        long businessId = SharePreferenceUtils.getInstance().getLong("BusinessId", 0);
        DataReportSDK.get().reportAdRequestStatus(new AdRequestEventData.Builder()
                .status(requestStatus)
                .productId(productId)
                .momentId(momentId)
                .businessId(String.valueOf(businessId))
                .failReason(reason)
                .position(getPosition(momentId))
                .time(System.currentTimeMillis())
                .requestIntervalTimes(requestTime)
                .requestParallelNum(parallelNum)

                .build(), null);
    }

    /**
     * Show event with type 0 through reportAdAfterEvent. The interval from startShowTime follows
     * the same rule as the other reports: a null or non-positive start gives 0.
     */
    public static void reportShow(Long startShowTime, int productId, int momentId, String uniqueId, int parallelNum) {
        long time = 0;
        if (startShowTime != null && startShowTime > 0) {
            time = System.currentTimeMillis() - startShowTime;
        }
        int force = 0;
        AdPostShowEventData adAfterEventData = new AdPostShowEventData.Builder()
                .productId(productId)
                .momentId(momentId)
                .time(System.currentTimeMillis())
                .force(force)
                .position(getPosition(momentId))
                .showIntervalTimes(time)
                .showParallelNum(parallelNum)
                .uniqueId(uniqueId)
                .type(0)
                .build();

        DataReportSDK.get().reportAdAfterEvent(adAfterEventData, null);
    }

    /**
     * Native show report: genNativeBuild type 0, sent through reportAdAfterEvent rather than
     * reportAdEvent as in reportPreShowNative.
     */
    public static void reportShowNative(Long startTime, int productId, int momentId, NativeAdData nativeAdData, int parallelNum, String renderType){
        DataReportSDK.get().reportAdAfterEvent(genNativeBuild(0,startTime,productId,momentId,nativeAdData,parallelNum,renderType), null);
    }

    /**
     * Native click report: genNativeBuild type 1 through reportAdAfterEvent, so the click and show
     * events differ only in type.
     */
    public static void reportClickNative(Long startTime, int productId, int momentId, NativeAdData nativeAdData, int parallelNum, String renderType){
        DataReportSDK.get().reportAdAfterEvent(genNativeBuild(1,startTime,productId,momentId,nativeAdData,parallelNum,renderType), null);
    }

    /**
     * Convenience overload with parallelNum fixed at 1.
     */
    public static void reportShow(Long startShowTime, int productId, int momentId, String uniqueId) {
        reportShow(startShowTime, productId, momentId, uniqueId, 1);
    }

    /**
     * Click event with type 1. The interval is measured from startRequestTime but stored in the
     * same showIntervalTimes field that show reports use.
     */
    public static void reportClick(Long startRequestTime, int productId, int momentId, String uniqueId, int parallelNum) {
        long time = 0;
        if (startRequestTime != null && startRequestTime > 0) {
            time = System.currentTimeMillis() - startRequestTime;
        }
        int force = 0;
        AdPostShowEventData adAfterEventData = new AdPostShowEventData.Builder()
                .productId(productId)
                .momentId(momentId)
                .time(System.currentTimeMillis())
                .force(force)
                .position(getPosition(momentId))
                .showIntervalTimes(time)
                .showParallelNum(parallelNum)
                .uniqueId(uniqueId)
                .type(1)
                .build();

        DataReportSDK.get().reportAdAfterEvent(adAfterEventData, null);
    }

    /**
     * Convenience overload with parallelNum fixed at 1.
     */
    public static void reportClick(Long startRequestTime, int productId, int momentId, String uniqueId) {
        reportClick(startRequestTime, productId, momentId, uniqueId, 1);
    }


    //上报 EVENT_TYPE_DOWNLOAD
    public static void reportGenericDownloadEvent(int eventType,int productId, int momentId, NativeAdData nativeAdData, String uniqueId, int clickRegionType, String renderType, long startTime) {
        // Download-flow events use event 1 and the caller's eventType. eventDurationTime is now
        // minus startTime with no guard, so a startTime of 0 yields the current epoch time in ms.
        Log.d(TAG, "reportGenericClickDownloadEvent: ");
        genGenericEventData(productId,momentId,nativeAdData,uniqueId,clickRegionType,renderType)
                .event(1)
                .eventTime(startTime)
                .eventDurationTime(System.currentTimeMillis()-startTime)
                .eventType(eventType).report(null);
    }

    /**
     * H5 open event: event 2 with eventType EVENT_TYPE_H5 (21), and its duration is measured from
     * startTime like the download report.
     */
    public static void reportGenericStartH5Event(int productId, int momentId, NativeAdData nativeAdData, String uniqueId,int clickRegionType, String renderType, long startTime) {
        Log.d(TAG, "reportGenericStartH5Event: ");
        genGenericEventData(productId,momentId,nativeAdData,uniqueId,clickRegionType,renderType)
                .event(2)
                .eventTime(startTime)
                .eventDurationTime(System.currentTimeMillis()-startTime)
                .eventType(EVENT_TYPE_H5)
                .report(null);
    }

    /**
     * H5 return event: event 2 with eventType EVENT_TYPE_H5BACK (22), with the same unguarded
     * duration rule.
     */
    public static void reportGenericBackH5Event(int productId, int momentId, NativeAdData nativeAdData, String uniqueId, int clickRegionType, String renderType, long startTime) {
        Log.d(TAG, "reportGenericBackH5Event: ");
        genGenericEventData(productId,momentId,nativeAdData,uniqueId,clickRegionType,renderType)
                .event(2)
                .eventTime(startTime)
                .eventDurationTime(System.currentTimeMillis()-startTime)
                .eventType(EVENT_TYPE_H5BACK)
                .report(null);
    }

    /**
     * Returns the unsent builder, so each caller adds its event, timing and type fields and then
     * calls report. nativeAdData may be null here, and then only the caller's uniqueId, click
     * region and render type describe the ad.
     */
    private static GenericEventData.Builder genGenericEventData(int productId, int momentId, NativeAdData nativeAdData, String uniqueId, int clickRegionType, String renderType){
        GenericEventData.Builder builder = new GenericEventData.Builder();
        builder.productId(productId)
                .momentId(momentId)
                .time(System.currentTimeMillis())
                .position(getPosition(momentId))
                .renderType(renderType)
                .clickType(clickRegionType)
                .uniqueId(uniqueId);

        // When native data is present, its own unique id replaces the uniqueId argument set above.
        if( nativeAdData != null){
            builder.uniqueId(nativeAdData.getUniqueId())
                    .clickBtnTxt(nativeAdData.getCtaText())
                    .interactionType(nativeAdData.getInteractionType())
                    .creativeType(nativeAdData.getCreativeType())
                    .uniqueId(nativeAdData.getUniqueId());

            // As in genNativeBuild, app name and package are added only for ads with a package
            // name, but the install and download flags are not set here.
            if(!TextUtils.isEmpty(nativeAdData.getPackageName())){//是应用
                builder.appName(nativeAdData.getAppName())
                        .packageName(nativeAdData.getPackageName());
            }
        }

        return builder;
    }
}
