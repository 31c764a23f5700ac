/*
 * Adapts the Vivo ad SDK to the platform IAdService interface for reward video, banner and
 * interstitial ads, while the native ad methods fail or throw. initialize reads a media id from
 * manifest meta-data and starts the SDK once, guarded by a lock and two volatile flags. A
 * DefaultCustomController answers the SDK's privacy and device questions from PlatformConfig extra
 * params. Each load resolves a slot id (the caller's id or a per-type extra), stores a holder in a
 * per-type map, and creates the SDK ad on the main thread. Listener classes set the holder's ready
 * flag and forward SDK events to the stored callbacks. Show calls need a holder that is ready, and
 * most callbacks reach the app through the runOnMain-based dispatch helpers.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gartatix.platform.api.IAdService;
import com.gartatix.platform.api.PlatformException;
import com.gartatix.platform.api.model.AdCallback;
import com.gartatix.platform.api.model.BannerSize;
import com.gartatix.platform.api.model.NativeAdData;
import com.gartatix.platform.api.model.NativeAdOptions;
import com.gartatix.platform.api.model.PlatformConfig;
import com.gartatix.platform.api.model.Reward;
import com.gartatix.platform.vivo.util.VivoOaidHelper;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vivo 广告实现，对接 Vivo 联盟 SDK：激励视频、Banner、插屏。
 * 使用前需在 AndroidManifest 的 meta-data 中配置 vivoAdMediaId。
 */
class VivoAdService implements IAdService {

    private static final String TAG = "VivoAdService";

    /**
     * Manifest meta-data key read by resolveMediaIdFromManifest; when it is absent, initialize
     * logs a warning and returns without starting the SDK.
     */
    private static final String META_VIVO_MEDIA_ID = "vivoAdMediaId";

    // extraParams 键：广告位
    private static final String EXTRA_REWARD_POS = "vivo_reward_pos_id";
    /**
     * Slot keys are used only when a caller passes a null or empty ad unit id; resolveAdUnitId
     * then looks the key up in the config's extra params.
     */
    private static final String EXTRA_BANNER_POS = "vivo_banner_pos_id";
    private static final String EXTRA_INTERSTITIAL_POS = "vivo_interstitial_pos_id";
    private static final String EXTRA_NATIVE_POS = "vivo_native_pos_id";

    // extraParams 键：广告参数/奖励
    private static final String EXTRA_WX_APP_ID = "vivo_ads_wx_appid";
    /**
     * Read as an int with a default of 30; a value of zero or below skips
     * setRefreshIntervalSeconds, so no interval is set on the builder.
     */
    private static final String EXTRA_BANNER_REFRESH = "vivo_banner_refresh_seconds";
    /**
     * Reward type and amount are read each time onRewardVerify fires; buildReward supplies the
     * defaults.
     */
    private static final String EXTRA_REWARD_TYPE = "vivo_reward_type";
    private static final String EXTRA_REWARD_AMOUNT = "vivo_reward_amount";

    // extraParams 键：自定义控制器
    private static final String EXTRA_ALLOW_LOCATION = "vivo_ads_allow_location";
    /**
     * Both coordinates must parse as doubles, or getLocation returns null even when location use
     * is allowed.
     */
    private static final String EXTRA_LOCATION_LAT = "vivo_ads_location_lat";
    private static final String EXTRA_LOCATION_LNG = "vivo_ads_location_lng";
    private static final String EXTRA_ALLOW_PHONE_STATE = "vivo_ads_allow_phone_state";
    private static final String EXTRA_ALLOW_STORAGE = "vivo_ads_allow_storage";
    private static final String EXTRA_ALLOW_PERSONAL = "vivo_ads_allow_personal_recommend";
    private static final String EXTRA_CUSTOM_OAID = "vivo_ads_custom_oaid";
    private static final String EXTRA_CUSTOM_IMEI = "vivo_ads_custom_imei";

    /**
     * Codes for failures the adapter raises itself; failures reported by the SDK carry the SDK's
     * own error code instead.
     */
    private static final int ERROR_AD_NOT_READY = 5201;
    private static final int ERROR_UNSUPPORTED = 5202;
    private static final int ERROR_INVALID_SLOT = 5203;
    private static final int ERROR_INTERNAL = 5204;

    /**
     * The manifest lookup and the controller's OAID query use this field, while initialize uses
     * its own parameters for the OAID prefetch, the SDK init and the debug flag.
     */
    private final Application application;
    private final PlatformConfig config;
    /**
     * Bound to the main looper so runOnMain can post work from background threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by resolved slot id, with at most one holder per id for each ad type.
     * ConcurrentHashMap rejects null keys, which is why every lookup first checks the slot id for
     * null.
     */
    private final Map<String, RewardAdHolder> rewardAds = new ConcurrentHashMap<>();
    private final Map<String, InterstitialAdHolder> interstitialAds = new ConcurrentHashMap<>();
    private final Map<String, BannerAdHolder> bannerAds = new ConcurrentHashMap<>();
    /**
     * Guards the check-and-start sequence in initialize so that only one thread calls the SDK
     * init.
     */
    private final Object sdkInitLock = new Object();
    /**
     * Set by showBannerAd and read by hideBannerAd, so only the most recently shown banner is
     * tracked.
     */
    private volatile ViewGroup currentBannerContainer;
    private volatile String currentBannerUnitId;
    /**
     * sdkInitInFlight is true from just before the SDK init call until its callback runs.
     * sdkInitialized becomes true only on success, so after a failure a later initialize call runs
     * again.
     */
    private volatile boolean sdkInitialized;
    private volatile boolean sdkInitInFlight;

    /**
     * Only stores its arguments; the SDK is started later by initialize.
     */
    VivoAdService(Application application, PlatformConfig config) {
        this.application = application;
        this.config = config;
    }

    @Override
    public void initialize(Application application, PlatformConfig config) {
        // Unlocked fast path on the volatile flags. The same check is repeated inside the lock,
        // because two threads can both pass this one.
        if (sdkInitialized || sdkInitInFlight) {
            return;
        }
        synchronized (sdkInitLock) {
            if (sdkInitialized || sdkInitInFlight) {
                return;
            }
            // A missing or empty id returns before sdkInitInFlight is set, so a later call can try
            // again.
            String mediaId = resolveMediaIdFromManifest();
            if (TextUtils.isEmpty(mediaId)) {
                Log.w(TAG, "initialize skipped: missing vivo_media_id extra");
                return;
            }

            Log.d(TAG, "initialize vivo ad media id: " + mediaId);
            // Set before the asynchronous init so that concurrent calls return early while the SDK
            // callback is pending.
            sdkInitInFlight = true;
            // 预取 OAID
            VivoOaidHelper.prefetch(application);
            // The debug flag comes from the config passed to this method, not from the field.
            VAdConfig adConfig = new VAdConfig.Builder()
                    .setMediaId(mediaId)
                    .setDebug(config.isDebugMode())
                    .setCustomController(new DefaultCustomController())
                    .build();
            // 把隐私授权置为同意
            VivoAdManager.getInstance().setAgreePrivacyStrategy(true);
            VivoAdManager.getInstance().init(application, adConfig, new VInitCallback() {
                @Override
                public void suceess() {
                    // Setting initialized before clearing in-flight means a reader of the two
                    // volatile flags always sees at least one of them true, so no second init can
                    // slip in.
                    sdkInitialized = true;
                    sdkInitInFlight = false;
                    Log.i(TAG, "VivoAdManager initialized successfully");
                }

                @Override
                public void failed(VivoAdError error) {
                    // Only the in-flight flag is cleared, leaving sdkInitialized false, so the
                    // next initialize repeats the whole sequence.
                    sdkInitInFlight = false;
                    Log.e(TAG, "VivoAdManager init failed: " + error.getCode() + ", " + error.getMsg());
                }
            });
        }
    }

    /**
     * Returns the string meta-data value, or null when the package lookup fails, there is no
     * meta-data bundle or the key is missing. A value that the manifest parser stores as a number
     * is not a String, so getString returns null for it.
     */
    private String resolveMediaIdFromManifest() {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData.getString(META_VIVO_MEDIA_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read meta-data for vivoAdMediaId", e);
        }
        return null;
    }

    /**
     * 自定义控制器：各项取值来自 extraParams，开关类默认为 false。
     */
    private final class DefaultCustomController extends VCustomController {
        /**
         * Each query reads the extra when it is called rather than caching it. Unset or empty
         * values give false.
         */
        @Override
        public boolean isCanUseLocation() {
            return getBooleanExtra(EXTRA_ALLOW_LOCATION, false);
        }

        @Override
        public VLocation getLocation() {
            // No location is reported unless the allow-location extra parses as true.
            if (!isCanUseLocation()) {
                return null;
            }
            // getExtraDouble turns missing or unparseable text into null, so both coordinates must
            // be valid.
            Double lat = getExtraDouble(EXTRA_LOCATION_LAT);
            Double lng = getExtraDouble(EXTRA_LOCATION_LNG);
            if (lat == null || lng == null) {
                return null;
            }
            // 参数顺序为经度、纬度
            return new VLocation(lng, lat);
        }

        @Override
        public boolean isCanUsePhoneState() {
            return getBooleanExtra(EXTRA_ALLOW_PHONE_STATE, false);
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return getBooleanExtra(EXTRA_ALLOW_STORAGE, false);
        }

        @Override
        public boolean isCanPersonalRecommend() {
            return getBooleanExtra(EXTRA_ALLOW_PERSONAL, false);
        }

        /**
         * The value comes from VivoOaidHelper, which initialize prefetches before the SDK starts.
         */
        @Override
        public String getOaid() {
            return VivoOaidHelper.getOaid(application);
        }

        /**
         * Returns the raw extra, or null when it is unset.
         */
        @Override
        public String getImei() {
            return getExtra(EXTRA_CUSTOM_IMEI);
        }
    }

    @Override
    public void loadRewardAd(Context context, String adUnitId, AdCallback<Reward> callback) {
        // The caller's id wins when it is non-empty; otherwise the reward slot extra is used. If
        // neither exists, the call fails with ERROR_INVALID_SLOT before any map entry is made.
        String slotId = resolveAdUnitId(adUnitId, EXTRA_REWARD_POS);
        if (TextUtils.isEmpty(slotId)) {
            dispatchAdFailure(callback, ERROR_INVALID_SLOT, "缺少 Vivo 激励视频广告位，请在 PlatformConfig.extraParams 配置 vivo_reward_pos_id", null);
            return;
        }
        runOnMain(() -> {
            RewardAdHolder holder = new RewardAdHolder();
            holder.loadCallback = callback;
            // Load events go to whichever holder is stored under this slot. Show, reward and
            // close events go to this holder, even after a reload has replaced it in the map.
            rewardAds.put(slotId, holder);
            AdParams.Builder adParamsBuilder = buildAdParams(slotId);
            UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(context, adParamsBuilder.build(), new RewardVideoListener(slotId, holder));
            // 播放生命周期回调由 MediaListener 提供，仅用于日志
            ad.setMediaListener(new SimpleMediaListener("reward-" + slotId));
            // The ad is stored before loadAd, so showRewardAd and destroyAd can reach it through
            // the holder once it is in the map.
            holder.ad = ad;
            try {
                ad.loadAd();
            } catch (Exception e) {
                // Removing the holder keeps isAdReady and showRewardAd from finding an ad that
                // never started loading.
                rewardAds.remove(slotId);
                dispatchAdFailure(callback, ERROR_INTERNAL, "调用 Vivo (" + slotId + ") 激励视频加载失败", e);
            }
        });
    }

    @Override
    public void showRewardAd(Activity activity, String adUnitId, AdCallback<Reward> showCallback) {
        String slotId = resolveAdUnitId(adUnitId, EXTRA_REWARD_POS);
        // The ready check runs on the caller's thread. Example: two quick showRewardAd calls after
        // one load — the first clears ready, so the second fails with ERROR_AD_NOT_READY.
        RewardAdHolder holder = slotId == null ? null : rewardAds.get(slotId);
        if (holder == null || holder.ad == null || !holder.ready) {
            dispatchAdFailure(showCallback, ERROR_AD_NOT_READY, "激励视频未加载或已释放: " + slotId, null);
            return;
        }
        // The show callback is stored on the holder before showAd, because onAdShow, onAdClose and
        // onRewardVerify read it from there. A shown ad is spent, so the next request loads anew.
        holder.showCallback = showCallback;
        holder.ready = false;
        runOnMain(() -> {
            try {
                holder.ad.showAd(activity);
            } catch (Exception e) {
                // A failed show leaves the holder in the map with ready false, so the slot must be
                // loaded again before the next show.
                dispatchAdFailure(showCallback, ERROR_INTERNAL, "展示 Vivo 激励视频失败", e);
            }
        });
    }

    @Override
    public void loadBannerAd(Context context, String adUnitId, BannerSize size, AdCallback<Void> callback) {
        String slotId = resolveAdUnitId(adUnitId, EXTRA_BANNER_POS);
        if (TextUtils.isEmpty(slotId)) {
            dispatchAdFailure(callback, ERROR_INVALID_SLOT, "缺少 Vivo Banner 广告位，配置 extraParams.vivo_banner_pos_id", null);
            return;
        }
        runOnMain(() -> {
            // Only a direct Activity instance is accepted; any other Context fails with
            // ERROR_INTERNAL.
            Activity activity = extractActivity(context);
            if (activity == null) {
                dispatchAdFailure(callback, ERROR_INTERNAL, "Banner 加载需要 Activity Context", null);
                return;
            }
            AdParams.Builder builder = buildAdParams(slotId);
            // Example: no extra gives 30 seconds; "0" skips the setter; "abc" falls back to 30.
            int refreshSeconds = getExtraInt(EXTRA_BANNER_REFRESH, 30);
            if (refreshSeconds > 0) {
                builder.setRefreshIntervalSeconds(refreshSeconds);
            }
            // An existing banner for this slot is destroyed and its holder reused, so the map
            // entry survives reloads; it reads as not ready until the new banner arrives. A new
            // holder is created only when none exists or it has no ad.
            BannerAdHolder holder = bannerAds.get(slotId);
            if (holder != null && holder.ad != null) {
                holder.ad.destroy();
                holder.ready = false;
                holder.adView = null;
            } else {
                holder = new BannerAdHolder();
                bannerAds.put(slotId, holder);
            }
            // The callback and size are overwritten on every load, so a reused holder reports to
            // the newest caller.
            holder.callback = callback;
            holder.size = size;
            // The listener carries only the slot id and finds the holder through the map on each
            // event.
            UnifiedVivoBannerAd ad = new UnifiedVivoBannerAd(activity, builder.build(), new BannerListener(slotId));
            holder.ad = ad;
            try {
                ad.loadAd();
            } catch (Exception e) {
                // The entry is removed even when the holder was reused, so the slot reads as
                // absent until the next load.
                bannerAds.remove(slotId);
                dispatchAdFailure(callback, ERROR_INTERNAL, "加载 Vivo Banner 失败", e);
            }
        });
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, String adUnitId) {
        String slotId = resolveAdUnitId(adUnitId, EXTRA_BANNER_POS);
        BannerAdHolder holder = slotId == null ? null : bannerAds.get(slotId);
        // adView is set only by BannerListener.onAdReady. Without it, the call logs and returns
        // with no callback.
        if (holder == null || holder.adView == null) {
            Log.w(TAG, "Banner not ready: " + slotId);
            return;
        }
        runOnMain(() -> {
            // Every child of the container is removed, not just an earlier banner.
            container.removeAllViews();
            // A View can have only one parent, and addView throws if the child is still attached
            // elsewhere, so the banner is detached from any earlier container first.
            View parent = (View) holder.adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(holder.adView);
            }
            container.addView(holder.adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Recorded so that hideBannerAd knows which container and slot to clear.
            currentBannerContainer = container;
            currentBannerUnitId = slotId;
            // BannerListener.onAdShow also reports onAdShown to this holder's callback when the
            // SDK fires it.
            if (holder.callback != null) {
                holder.callback.onAdShown();
            }
        });
    }

    @Override
    public void hideBannerAd() {
        // The container is captured before posting, so the runnable clears the container that was
        // current when hide was called.
        ViewGroup container = currentBannerContainer;
        if (container == null) {
            return;
        }
        runOnMain(() -> {
            // The holder and its adView stay in the map, so showBannerAd can attach the same
            // banner again without reloading.
            container.removeAllViews();
            currentBannerContainer = null;
            BannerAdHolder holder = bannerAds.get(currentBannerUnitId);
            if (holder != null && holder.callback != null) {
                holder.callback.onAdClosed();
            }
        });
    }

    @Override
    public void loadInterstitialAd(Context context, String adUnitId, AdCallback<Void> callback) {
        String slotId = resolveAdUnitId(adUnitId, EXTRA_INTERSTITIAL_POS);
        if (TextUtils.isEmpty(slotId)) {
            dispatchAdFailure(callback, ERROR_INVALID_SLOT, "缺少 Vivo 插屏广告位，配置 extraParams.vivo_interstitial_pos_id", null);
            return;
        }
        runOnMain(() -> {
            Activity activity = extractActivity(context);
            if (activity == null) {
                dispatchAdFailure(callback, ERROR_INTERNAL, "插屏加载需要 Activity Context", null);
                return;
            }
            // A fresh holder replaces any earlier one for this slot. Because InterstitialListener
            // looks holders up by slot, events from an earlier ad for the same slot reach this
            // holder.
            InterstitialAdHolder holder = new InterstitialAdHolder();
            holder.loadCallback = callback;
            interstitialAds.put(slotId, holder);
            AdParams.Builder builder = buildAdParams(slotId);
            UnifiedVivoInterstitialAd ad = new UnifiedVivoInterstitialAd(activity, builder.build(), new InterstitialListener(slotId));
            holder.ad = ad;
            try {
                ad.loadAd();
            } catch (Exception e) {
                interstitialAds.remove(slotId);
                dispatchAdFailure(callback, ERROR_INTERNAL, "加载 Vivo 插屏失败", e);
            }
        });
    }

    @Override
    public void showInterstitialAd(Activity activity, String adUnitId, AdCallback<Void> showCallback) {
        String slotId = resolveAdUnitId(adUnitId, EXTRA_INTERSTITIAL_POS);
        InterstitialAdHolder holder = slotId == null ? null : interstitialAds.get(slotId);
        if (holder == null || holder.ad == null || !holder.ready) {
            dispatchAdFailure(showCallback, ERROR_AD_NOT_READY, "插屏未加载或已释放: " + slotId, null);
            return;
        }
        // Stored before showAd, because InterstitialListener reads showCallback from the holder
        // for onAdShow and onAdClose.
        holder.showCallback = showCallback;
        holder.ready = false;
        runOnMain(() -> {
            try {
                // showAd takes no Activity here; the Activity was bound when the ad was created at
                // load.
                holder.ad.showAd();
            } catch (Exception e) {
                dispatchAdFailure(showCallback, ERROR_INTERNAL, "展示 Vivo 插屏失败", e);
            }
        });
    }

    @Override
    public void loadNativeAd(Context context, String adUnitId, NativeAdOptions options, AdCallback<NativeAdData> callback) {
        // Every call fails with ERROR_UNSUPPORTED and touches no state.
        dispatchAdFailure(callback, ERROR_UNSUPPORTED, "Vivo 联盟 SDK 当前仅提供模板原生（Express）广告，无法映射到 NativeAdData", null);
    }

    @Override
    public String registerNativeAdView(View container, NativeAdData nativeAd) {
        // Every call throws, so callers must not register native views with this service.
        throw new UnsupportedOperationException("Vivo Express 原生广告暂不支持 registerNativeAdView");
    }

    @Override
    public void destroyAd(String adUnitId) {
        // The id is removed from all three maps, since one id may name any ad type. With no id,
        // each type's slot from extraParams is used, as load and show resolve it. Reward and
        // banner ads are destroyed through the SDK; the interstitial holder is only dropped.
        runOnMain(() -> {
            String rewardId = resolveAdUnitId(adUnitId, EXTRA_REWARD_POS);
            RewardAdHolder rewardHolder = rewardId == null ? null : rewardAds.remove(rewardId);
            if (rewardHolder != null && rewardHolder.ad != null) {
                rewardHolder.ad.destroy();
            }
            String interstitialId = resolveAdUnitId(adUnitId, EXTRA_INTERSTITIAL_POS);
            if (interstitialId != null) {
                interstitialAds.remove(interstitialId);
            }
            String bannerId = resolveAdUnitId(adUnitId, EXTRA_BANNER_POS);
            BannerAdHolder bannerHolder = bannerId == null ? null : bannerAds.remove(bannerId);
            if (bannerHolder != null && bannerHolder.ad != null) {
                bannerHolder.ad.destroy();
            }
        });
    }

    @Override
    public boolean isAdReady(String adUnitId) {
        // Checks reward, then interstitial, then banner. Returns true if any holder under this id
        // has received onAdReady and not yet been shown. With no id, each type's slot from
        // extraParams is used, as load and show resolve it.
        String rewardId = resolveAdUnitId(adUnitId, EXTRA_REWARD_POS);
        RewardAdHolder rewardHolder = rewardId == null ? null : rewardAds.get(rewardId);
        if (rewardHolder != null && rewardHolder.ready) {
            return true;
        }
        String interstitialId = resolveAdUnitId(adUnitId, EXTRA_INTERSTITIAL_POS);
        InterstitialAdHolder interstitialHolder = interstitialId == null ? null : interstitialAds.get(interstitialId);
        if (interstitialHolder != null && interstitialHolder.ready) {
            return true;
        }
        // Banner readiness is not cleared by showBannerAd, so a shown banner still reports ready
        // until it is reloaded or destroyed.
        String bannerId = resolveAdUnitId(adUnitId, EXTRA_BANNER_POS);
        BannerAdHolder bannerHolder = bannerId == null ? null : bannerAds.get(bannerId);
        return bannerHolder != null && bannerHolder.ready;
    }

    /**
     * On the main thread the work runs at once, so a callback can fire before the calling method
     * returns; elsewhere it is posted to the main looper.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * A ContextWrapper around an Activity is not unwrapped and gives null.
     */
    private Activity extractActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Example: adUnitId "" with a reward extra of "r1" gives "r1"; adUnitId "s9" gives "s9"
     * whatever the extras hold. The result is null when there are no extras or the key is missing.
     */
    private String resolveAdUnitId(String adUnitId, String extraKey) {
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        }
        Map<String, String> extras = config.getExtraParams();
        return extras == null ? null : extras.get(extraKey);
    }

    private AdParams.Builder buildAdParams(String slotId) {
        AdParams.Builder builder = new AdParams.Builder(slotId);
        // The WeChat app id extra is applied to every ad type, and only when it is non-empty.
        String wxAppId = getExtra(EXTRA_WX_APP_ID);
        if (!TextUtils.isEmpty(wxAppId)) {
            builder.setWxAppid(wxAppId);
        }
        return builder;
    }

    private String getExtra(String key) {
        Map<String, String> extras = config.getExtraParams();
        return extras == null ? null : extras.get(key);
    }

    /**
     * Boolean.parseBoolean ignores case and treats any other text as false: "TRUE" gives true,
     * "yes" gives false.
     */
    private boolean getBooleanExtra(String key, boolean defaultValue) {
        String v = getExtra(key);
        if (TextUtils.isEmpty(v)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(v);
    }

    /**
     * Example: "39.9" gives 39.9; "abc" gives null instead of throwing.
     */
    private Double getExtraDouble(String key) {
        String v = getExtra(key);
        if (TextUtils.isEmpty(v)) {
            return null;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Example: "45" gives 45; " 45" with a space throws inside parseInt and returns the default.
     */
    private int getExtraInt(String key, int defaultValue) {
        String v = getExtra(key);
        if (TextUtils.isEmpty(v)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The error is built on the calling thread and delivered through runOnMain. Unlike the other
     * dispatch helpers there is no null check, so callers pass a non-null callback.
     */
    private void dispatchAdFailure(AdCallback<?> callback, int code, String message, Throwable cause) {
        PlatformException error = cause == null
                ? new PlatformException(code, message)
                : new PlatformException(code, message, cause);
        runOnMain(() -> callback.onAdFailed(error));
    }

    @SuppressWarnings("unchecked")
    private void dispatchAdLoaded(AdCallback<?> callback, Object data) {
        if (callback == null) {
            return;
        }
        runOnMain(() -> ((AdCallback<Object>) callback).onAdLoaded(data));
    }

    /**
     * A null callback is skipped, which matters because show callbacks stay null until a show call
     * stores one.
     */
    private void dispatchAdShown(AdCallback<?> callback) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onAdShown();
            }
        });
    }

    private void dispatchAdClosed(AdCallback<?> callback) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onAdClosed();
            }
        });
    }

    // ==================== Vivo 回调适配 ====================

    private final class RewardVideoListener implements UnifiedVivoRewardVideoAdListener {
        /**
         * slotId routes load events through the map, while adHolder pins show, close and reward
         * events to the holder that created this listener.
         */
        private final String slotId;
        private final RewardAdHolder adHolder;

        private RewardVideoListener(String slotId, RewardAdHolder adHolder) {
            this.slotId = slotId;
            this.adHolder = adHolder;
        }

        @Override
        public void onAdReady() {
            RewardAdHolder holder = rewardAds.get(slotId);
            if (holder != null) {
                holder.ready = true;
                dispatchAdLoaded(holder.loadCallback, null);
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            // A failure removes the holder, so showRewardAd and isAdReady no longer see the slot.
            // A null SDK error becomes ERROR_INTERNAL with the message "unknown".
            RewardAdHolder holder = rewardAds.remove(slotId);
            if (holder != null) {
                dispatchAdFailure(holder.loadCallback, error == null ? ERROR_INTERNAL : error.getCode(), "Vivo 激励视频 （" + slotId + "） 加载失败: " + (error == null ? "unknown" : error.getMsg()), null);
            }
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "Reward ad clicked: " + slotId);
        }

        @Override
        public void onAdShow() {
            dispatchAdShown(adHolder.showCallback);
        }

        @Override
        public void onAdClose() {
            dispatchAdClosed(adHolder.showCallback);
        }

        /**
         * A reward goes only to a show callback. A verify that arrives before any showRewardAd of
         * this ad is dropped.
         */
        @Override
        public void onRewardVerify() {
            if (adHolder.showCallback == null) {
                return;
            }
            Reward reward = buildReward();
            // The reward is built from the extras as they are when verification arrives, not when
            // the ad was loaded.
            runOnMain(() -> adHolder.showCallback.onAdReward(reward));
        }
    }

    /**
     * Example: no type extra and amount "0" give ("default", 1); amount "5" gives 5; amount "-3"
     * or "x" gives 1.
     */
    private Reward buildReward() {
        String type = getExtra(EXTRA_REWARD_TYPE);
        if (TextUtils.isEmpty(type)) {
            type = "default";
        }
        int amount = getExtraInt(EXTRA_REWARD_AMOUNT, 1);
        if (amount <= 0) {
            amount = 1;
        }
        return new Reward(type, amount);
    }

    /**
     * Unlike the reward and interstitial listeners, this one calls the callback directly on
     * whichever thread the SDK uses, except for onAdReady, which goes through dispatchAdLoaded.
     */
    private final class BannerListener implements UnifiedVivoBannerAdListener {
        private final String slotId;

        private BannerListener(String slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onAdShow() {
            BannerAdHolder holder = bannerAds.get(slotId);
            if (holder != null && holder.callback != null) {
                holder.callback.onAdShown();
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            // A failure leaves the holder in the map with ready false and no adView, unlike the
            // reward and interstitial listeners, which remove theirs.
            BannerAdHolder holder = bannerAds.get(slotId);
            if (holder != null && holder.callback != null) {
                holder.callback.onAdFailed(toAdException(error, "Vivo Banner 加载失败"));
            }
        }

        @Override
        public void onAdReady(View adView) {
            BannerAdHolder holder = bannerAds.get(slotId);
            if (holder != null) {
                holder.ready = true;
                // Storing the view is what lets showBannerAd attach it; ready lets isAdReady
                // report the banner.
                holder.adView = adView;
                dispatchAdLoaded(holder.callback, null);
            }
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "Banner clicked: " + slotId);
        }

        @Override
        public void onAdClose() {
            // Closing does not remove the holder or its view.
            BannerAdHolder holder = bannerAds.get(slotId);
            if (holder != null && holder.callback != null) {
                holder.callback.onAdClosed();
            }
        }
    }

    /**
     * Every event finds its holder through the map by slot id, so it reaches whichever holder is
     * stored under the slot at that moment.
     */
    private final class InterstitialListener implements UnifiedVivoInterstitialAdListener {
        private final String slotId;

        private InterstitialListener(String slotId) {
            this.slotId = slotId;
        }

        @Override
        public void onAdReady() {
            InterstitialAdHolder holder = interstitialAds.get(slotId);
            if (holder != null) {
                holder.ready = true;
                dispatchAdLoaded(holder.loadCallback, null);
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            // A failure removes the holder, so the slot reads as not loaded; a null SDK error maps
            // to ERROR_INTERNAL.
            InterstitialAdHolder holder = interstitialAds.remove(slotId);
            if (holder != null) {
                dispatchAdFailure(holder.loadCallback, error == null ? ERROR_INTERNAL : error.getCode(), "Vivo 插屏加载失败: " + (error == null ? "unknown" : error.getMsg()), null);
            }
        }

        @Override
        public void onAdShow() {
            InterstitialAdHolder holder = interstitialAds.get(slotId);
            // A null holder or an unset show callback makes the dispatch a no-op.
            dispatchAdShown(holder != null ? holder.showCallback : null);
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "Interstitial clicked: " + slotId);
        }

        @Override
        public void onAdClose() {
            InterstitialAdHolder holder = interstitialAds.get(slotId);
            dispatchAdClosed(holder != null ? holder.showCallback : null);
        }
    }

    /**
     * 简单的 MediaListener：只记录视频播放状态变化的日志。
     */
    private static final class SimpleMediaListener implements MediaListener {
        /**
         * The tag is prefixed to each log line, for example "reward-" followed by the slot id.
         */
        private final String tag;

        private SimpleMediaListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, tag + ": onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, tag + ": onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, tag + ": onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError error) {
            Log.e(TAG, tag + ": onVideoError -> " + (error == null ? "unknown" : error.toString()));
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, tag + ": onVideoCompletion");
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, tag + ": onVideoCached");
        }
    }

    /**
     * A null error gives ERROR_INTERNAL with the fallback message. An error with a null message
     * keeps the SDK code but uses the fallback text.
     */
    private PlatformException toAdException(VivoAdError error, String fallbackMessage) {
        if (error == null) {
            return new PlatformException(ERROR_INTERNAL, fallbackMessage);
        }
        return new PlatformException(error.getCode(), error.getMsg() != null ? error.getMsg() : fallbackMessage);
    }

    // ==================== Holder 定义 ====================

    private static final class RewardAdHolder {
        /**
         * Each loadRewardAd creates a fresh holder; loadCallback gets load results, and
         * showCallback is set by showRewardAd and read by the listener for show, close and reward
         * events.
         */
        UnifiedVivoRewardVideoAd ad;
        AdCallback<Reward> loadCallback;
        AdCallback<Reward> showCallback;
        /**
         * Set by onAdReady and cleared once showRewardAd hands the ad to showAd. Each load stores
         * a fresh holder, so a new load starts out not ready.
         */
        boolean ready;
    }

    /**
     * Mirrors the reward holder: a fresh one per load, ready set by onAdReady and cleared by
     * showInterstitialAd.
     */
    private static final class InterstitialAdHolder {
        UnifiedVivoInterstitialAd ad;
        AdCallback<Void> loadCallback;
        AdCallback<Void> showCallback;
        boolean ready;
    }

    private static final class BannerAdHolder {
        /**
         * Replaced on each load after the previous banner is destroyed; destroyAd destroys it and
         * removes the holder.
         */
        UnifiedVivoBannerAd ad;
        AdCallback<Void> callback;
        View adView;
        BannerSize size;
        /**
         * The banner holder is reused across loads; a reload clears ready and adView until
         * onAdReady sets them again.
         */
        boolean ready;
    }
}
