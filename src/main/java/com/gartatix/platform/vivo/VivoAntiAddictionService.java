/*
 * Serves the platform anti-addiction interface through the Vivo union SDK: it asks the SDK for
 * real-name status and age, turns them into an AntiAddictionInfo, and keeps one shared info object
 * in lastInfo that later calls go on updating. Play time reported by the game accumulates in
 * todayPlayMinutes, recomputes remaining minutes from the stored age group, and then triggers a
 * role-info report to Vivo. Each result and error reaches the caller's callback on the main thread
 * through runOnMainThread. Vivo auth and role values come from the config's extra parameters, with
 * fixed defaults for the role fields.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gartatix.platform.api.IAntiAddictionService;
import com.gartatix.platform.api.PlatformCallback;
import com.gartatix.platform.api.PlatformException;
import com.gartatix.platform.api.model.AntiAddictionInfo;
import com.gartatix.platform.api.model.PlatformConfig;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Vivo 防沉迷服务实现。
 */
class VivoAntiAddictionService implements IAntiAddictionService {

    private static final String TAG = "VivoAntiAddService";
    /**
     * Keys read from PlatformConfig extraParams; only the auth key is required, while the role and
     * server keys fall back to defaults in reportPlayTimeToVivo.
     */
    private static final String EXTRA_AUTH_KEY = "vivo_auth_key";
    private static final String EXTRA_ROLE_ID = "vivo_role_id";
    private static final String EXTRA_ROLE_NAME = "vivo_role_name";
    private static final String EXTRA_ROLE_LEVEL = "vivo_role_level";
    private static final String EXTRA_SERVER_ID = "vivo_server_id";
    private static final String EXTRA_SERVER_NAME = "vivo_server_name";

    /**
     * Daily minute limits used by calculateRemaining: group 2 gets the first and group 3 the
     * second.
     */
    private static final int DAILY_LIMIT_CHILD = 60;
    private static final int DAILY_LIMIT_TEEN = 120;
    /**
     * Codes placed in PlatformException for a bad argument, an SDK failure or throw, and a missing
     * auth key.
     */
    private static final int ERROR_INVALID_ARGUMENT = 4901;
    private static final int ERROR_SDK_EXCEPTION = 4902;
    private static final int ERROR_AUTH_KEY_MISSING = 4903;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlatformConfig config;
    @SuppressWarnings("unused")
    private final Application application;
    /**
     * A single info object is created here and then mutated in place by buildInfo, submitPlayTime
     * and the authentication success path, so callers and getRemainingTime all see that same
     * instance.
     */
    private final AtomicReference<AntiAddictionInfo> lastInfo = new AtomicReference<>(new AntiAddictionInfo());
    /**
     * Total of minutes accepted by submitPlayTime; it only grows, and no method here resets it.
     */
    private final AtomicInteger todayPlayMinutes = new AtomicInteger(0);
    /**
     * Role id from the last report, used as the default when the config gives none.
     */
    private final AtomicReference<String> lastRoleId = new AtomicReference<>("role_default");

    VivoAntiAddictionService(Application application, PlatformConfig config) {
        if (application == null) {
            throw new IllegalArgumentException("Application cannot be null");
        }
        this.application = application;
        this.config = config;
    }

    @Override
    public void checkAntiAddiction(Activity activity, final PlatformCallback<AntiAddictionInfo> callback) {
        // A null callback throws at once because the result would have nowhere to go; a null
        // activity is reported through the callback instead.
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        if (activity == null) {
            dispatchFailure(callback, new PlatformException(ERROR_INVALID_ARGUMENT, "Activity cannot be null"));
            return;
        }
        try {
            // The SDK answers asynchronously; on success the built info is stored and passed on,
            // and on failure the stored info is left as it was.
            VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                    Log.i(TAG, "getRealNameInfo success isRealName=" + isRealName + ", age=" + age);
                    AntiAddictionInfo info = buildInfo(isRealName, age);
                    lastInfo.set(info);
                    dispatchSuccess(callback, info);
                }

                @Override
                public void onGetRealNameInfoFailed() {
                    Log.w(TAG, "getRealNameInfo failed");
                    dispatchFailure(callback, new PlatformException(ERROR_SDK_EXCEPTION,
                            "Failed to obtain Vivo real-name information"));
                }
            });
        } catch (Exception e) {
            // A throw while starting the SDK call is reported with the same SDK error code as a
            // failure callback.
            Log.e(TAG, "getRealNameInfo throws exception", e);
            dispatchFailure(callback, new PlatformException(ERROR_SDK_EXCEPTION, "Vivo SDK getRealNameInfo error", e));
        }
    }

    @Override
    public void showRealNameDialog(Activity activity, final PlatformCallback<Boolean> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        if (activity == null) {
            dispatchBooleanFailure(callback,
                    new PlatformException(ERROR_INVALID_ARGUMENT, "Activity cannot be null"));
            return;
        }
        // A null or empty auth key fails the callback with the missing-key code before the SDK is
        // contacted.
        final String authKey = resolveAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            dispatchBooleanFailure(callback, new PlatformException(ERROR_AUTH_KEY_MISSING,
                    "Missing " + EXTRA_AUTH_KEY + " in PlatformConfig.extraParams"));
            return;
        }
        try {
            VivoUnionSDK.doAuthentication(new AuthenticCallback() {
                @Override
                public void verifyOk() {
                    Log.i(TAG, "Vivo authentication success");
                    // On success the stored info is marked verified and its warning is cleared,
                    // while age group, curfew and remaining time keep their last computed values.
                    AntiAddictionInfo info = lastInfo.get();
                    info.setRealNameVerified(true);
                    info.setNeedShowWarning(false);
                    info.setWarningMessage(null);
                    lastInfo.set(info);
                    runOnMainThread(() -> callback.onSuccess(true));
                }

                @Override
                public void verifyFailed(int code) {
                    Log.w(TAG, "Vivo authentication failed, code=" + code);
                    PlatformException error = new PlatformException(ERROR_SDK_EXCEPTION,
                            "Vivo authentication failed, code=" + code);
                    runOnMainThread(() -> callback.onFailure(error));
                }
            }, activity, authKey);
        } catch (Exception e) {
            Log.e(TAG, "doAuthentication throws exception", e);
            dispatchBooleanFailure(callback, new PlatformException(ERROR_SDK_EXCEPTION,
                    "Vivo SDK doAuthentication error", e));
        }
    }

    @Override
    public void submitPlayTime(int durationInMinutes) {
        // Zero or negative durations are dropped, so the running total never decreases.
        if (durationInMinutes <= 0) {
            return;
        }
        int total = todayPlayMinutes.addAndGet(durationInMinutes);
        AntiAddictionInfo info = lastInfo.get();
        info.setTodayPlayTime(total);
        // Uses the age group from the last real-name check. Example: group 3 with a total of 130
        // gives max(0, 120 - 130) = 0, and because that is a minor the exhausted warning is set;
        // this path only turns the warning on.
        info.setRemainingTime(calculateRemaining(info.getAgeGroup(), total));
        if (info.getRemainingTime() == 0 && info.isMinor()) {
            info.setNeedShowWarning(true);
            info.setWarningMessage("今日游戏时长已用尽，请明日再来");
        }
        lastInfo.set(info);
        Log.d(TAG, "submitPlayTime minutes=" + durationInMinutes + ", total=" + total);
        // Each accepted submission also reports role info to Vivo, and failures there are only
        // logged.
        reportPlayTimeToVivo(total);
    }

    @Override
    public int getRemainingTime() {
        return lastInfo.get().getRemainingTime();
    }

    /**
     * These lifecycle hooks only log the activity's simple class name.
     */
    void onActivityCreated(Activity activity) {
        Log.d(TAG, "onActivityCreated: " + describeActivity(activity));
    }

    void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + describeActivity(activity));
    }

    void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + describeActivity(activity));
    }

    void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + describeActivity(activity));
    }

    /**
     * Updates the shared info rather than creating a new one. Warning priority is: no real name
     * first, then curfew for a minor, then zero minutes for a minor; with none of these the
     * message is cleared. Example: verified, age 15 at 23:00 gives group 2 in curfew, so the
     * curfew message wins even when minutes remain.
     */
    private AntiAddictionInfo buildInfo(boolean isRealName, int age) {
        AntiAddictionInfo info = lastInfo.get();
        info.setRealNameVerified(isRealName);
        int ageGroup = mapAgeGroup(age);
        info.setAgeGroup(ageGroup);
        info.setInCurfew(isInCurfewWindow());
        info.setRemainingTime(calculateRemaining(ageGroup, todayPlayMinutes.get()));
        info.setNeedShowWarning(!isRealName || (info.isInCurfew() && info.isMinor())
                || (info.getRemainingTime() == 0 && info.isMinor()));
        if (!isRealName) {
            info.setWarningMessage("Vivo 帐号尚未实名认证，部分功能受限");
        } else if (info.isInCurfew() && info.isMinor()) {
            info.setWarningMessage("当前处于防沉迷宵禁时段，未成年人禁止游戏");
        } else if (info.getRemainingTime() == 0 && info.isMinor()) {
            info.setWarningMessage("今日剩余可玩时长为 0，请明日再来");
        } else {
            info.setWarningMessage(null);
        }
        return info;
    }

    // 年龄组：0 未知年龄，1~3 未成年人，4 成年人；返回 -1 表示不限时
    private int calculateRemaining(int ageGroup, int playedMinutes) {
        // Groups 0 and 1 both get 0 minutes, so they never have time left, and group 4 has no
        // limit. Example: group 2 after 45 minutes gives 60 - 45 = 15, and after 90 minutes gives
        // 0, never a negative value.
        if (ageGroup == 0) {
            return 0;
        }
        if (ageGroup == 1) {
            return 0;
        }
        if (ageGroup == 4) {
            return -1;
        }
        int dailyLimit = ageGroup == 2 ? DAILY_LIMIT_CHILD : DAILY_LIMIT_TEEN;
        return Math.max(0, dailyLimit - playedMinutes);
    }

    private boolean isInCurfewWindow() {
        // Uses the device's default time zone; curfew covers hours 22 and 23 and 0 through 7, so
        // 21:59 is outside and 22:00 is inside.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour < 8 || hour >= 22;
    }

    private String resolveAuthKey() {
        Map<String, String> extraParams = config.getExtraParams();
        // A null map yields null, which showRealNameDialog treats the same as an empty key.
        return extraParams == null ? null : extraParams.get(EXTRA_AUTH_KEY);
    }

    private void dispatchSuccess(final PlatformCallback<AntiAddictionInfo> callback,
                                 final AntiAddictionInfo info) {
        runOnMainThread(() -> callback.onSuccess(info));
    }

    private void dispatchFailure(final PlatformCallback<AntiAddictionInfo> callback,
                                 final PlatformException error) {
        runOnMainThread(() -> callback.onFailure(error));
    }

    private void dispatchBooleanFailure(final PlatformCallback<Boolean> callback,
                                        final PlatformException error) {
        runOnMainThread(() -> callback.onFailure(error));
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper, so the callback fires before the calling
        // method returns; from any other thread it is posted to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private String describeActivity(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }

    private void reportPlayTimeToVivo(int totalMinutes) {
        try {
            Map<String, String> args = config.getExtraParams();
            // Each role field falls back to its default when absent or empty. The chosen role id
            // is stored, so the next report reuses it if the config still lacks one. totalMinutes
            // only appears in the log, not in VivoRoleInfo.
            String roleId = extraValue(args, EXTRA_ROLE_ID, lastRoleId.get());
            String roleLevel = extraValue(args, EXTRA_ROLE_LEVEL, "1");
            String roleName = extraValue(args, EXTRA_ROLE_NAME, "Traveler");
            String serverId = extraValue(args, EXTRA_SERVER_ID, "1");
            String serverName = extraValue(args, EXTRA_SERVER_NAME, "DefaultServer");
            lastRoleId.set(roleId);
            VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serverId, serverName);
            VivoUnionSDK.reportRoleInfo(roleInfo);
            Log.d(TAG, "reportRoleInfo success roleId=" + roleId + ", totalMinutes=" + totalMinutes);
        } catch (Exception e) {
            Log.w(TAG, "reportRoleInfo failed", e);
        }
    }

    private String extraValue(Map<String, String> params, String key, String def) {
        // A null map and an empty value both yield the default.
        if (params == null) {
            return def;
        }
        String value = params.get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    private int mapAgeGroup(int age) {
        // Maps age in years: 0 or less to 0, 1 to 7 to 1, 8 to 15 to 2, 16 and 17 to 3, and 18 and
        // up to 4. Example: age 16 gives group 3, which calculateRemaining limits to 120 minutes.
        if (age <= 0) {
            return 0;
        }
        if (age < 8) {
            return 1;
        }
        if (age < 16) {
            return 2;
        }
        if (age < 18) {
            return 3;
        }
        return 4;
    }
}
