/*
 * Drives an interactive login through VivoUnionSDK and keeps the resulting session in memory for
 * later queries. login() stores the caller's callback in pendingLoginCallback, registers
 * accountCallback, starts the SDK login and arms a timer on the main looper. Whichever comes first
 * among the SDK success, logout and cancel callbacks and the timer takes the callback with
 * getAndSet(null) and reports it, so each login callback is answered at most once. The session
 * fields loggedIn and currentUser are written together under stateLock by the SDK callbacks and
 * logout(), and every result reaches the caller through runOnMainThread.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartatix.platform.api.ILoginService;
import com.gartatix.platform.api.PlatformCallback;
import com.gartatix.platform.api.PlatformException;
import com.gartatix.platform.api.model.LoginResult;
import com.gartatix.platform.api.model.PlatformConfig;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.atomic.AtomicReference;

/**
 * vivo 登录服务实现。
 */
class VivoLoginService implements ILoginService {

    private static final String TAG = "VivoLoginService";
    /**
     * 120_000 ms is two minutes, counted from the moment VivoUnionSDK.login returns without
     * throwing; the timer is not armed when that call throws.
     */
    private static final long LOGIN_TIMEOUT_MS = 120_000L;

    // 登录结果码
    private static final int ERROR_SDK_EXCEPTION = 3901;
    private static final int ERROR_NOT_SUPPORTED = 1900;
    private static final int ERROR_LOGIN_TIMEOUT = 5101;
    private static final int ERROR_USER_CANCEL = 1101;

    private final Application application;
    private final PlatformConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the callback of the login in progress, or null; every path that reports a login result
     * empties it atomically first, which is how duplicate or late SDK events are ignored.
     */
    private final AtomicReference<PlatformCallback<LoginResult>> pendingLoginCallback = new AtomicReference<>();
    private final Object stateLock = new Object();

    /**
     * Posted on mainHandler, so it runs on the main thread; if a result already arrived the slot
     * is empty and the timer does nothing.
     */
    private final Runnable loginTimeoutRunnable = () -> {
        PlatformCallback<LoginResult> callback = pendingLoginCallback.getAndSet(null);
        if (callback != null) {
            Log.e(TAG, "Vivo login timeout after " + LOGIN_TIMEOUT_MS + "ms");
            dispatchLoginFailure(callback, ERROR_LOGIN_TIMEOUT, "Vivo 登录超时，请重新尝试", null);
        }
    };

    private volatile boolean loggedIn = false;
    private volatile LoginResult currentUser;

    /**
     * Registered again on each login() call; the dispatch helpers move results to the main thread,
     * whatever thread the SDK uses for these methods.
     */
    private final VivoAccountCallback accountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String openId, String authToken) {
            Log.i(TAG, "onVivoAccountLogin success uid=" + safeValue(openId));
            LoginResult result = new LoginResult();
            result.setUserId(openId);
            result.setUserName(userName);
            result.setToken(authToken);
            result.setNewUser(false);
            // The session is stored before the pending callback is answered, so a caller reading
            // getCurrentUser from its onSuccess already sees this user.
            synchronized (stateLock) {
                loggedIn = true;
                currentUser = result;
            }
            cancelLoginTimeout();
            PlatformCallback<LoginResult> callback = pendingLoginCallback.getAndSet(null);
            if (callback != null) {
                dispatchLoginSuccess(callback, result);
            }
        }

        // A logout from the SDK clears the session and, if a login was still waiting, fails it at
        // once with code 3901 instead of leaving it to the timer.
        @Override
        public void onVivoAccountLogout(int retCode) {
            Log.w(TAG, "onVivoAccountLogout code=" + retCode);
            synchronized (stateLock) {
                loggedIn = false;
                currentUser = null;
            }
            cancelLoginTimeout();
            PlatformCallback<LoginResult> callback = pendingLoginCallback.getAndSet(null);
            if (callback != null) {
                dispatchLoginFailure(callback, ERROR_SDK_EXCEPTION, "登录过程中被 Vivo SDK 登出，code=" + retCode, null);
            }
        }

        @Override
        public void onVivoAccountLoginCancel() {
            Log.w(TAG, "onVivoAccountLoginCancel");
            // Cancelling leaves any earlier session untouched and only fails the waiting login
            // with code 1101.
            cancelLoginTimeout();
            PlatformCallback<LoginResult> callback = pendingLoginCallback.getAndSet(null);
            if (callback != null) {
                dispatchLoginFailure(callback, ERROR_USER_CANCEL, "用户取消 Vivo 登录", null);
            }
        }
    };

    VivoLoginService(Application application, PlatformConfig config) {
        if (application == null) {
            throw new IllegalArgumentException("Application cannot be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("PlatformConfig cannot be null");
        }
        this.application = application;
        this.config = config;
    }

    /**
     * Starts an interactive login; the result arrives later through accountCallback or the timer,
     * never as a return value, and both arguments are required.
     */
    @Override
    public void login(Activity activity, PlatformCallback<LoginResult> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        // Removing an old timer first keeps a timer armed by an earlier login from failing this
        // new callback.
        cancelLoginTimeout();
        // Stored before calling the SDK, so a callback the SDK makes during login() already finds
        // it.
        pendingLoginCallback.set(callback);
        try {
            VivoUnionSDK.registerAccountCallback(activity, accountCallback);
            VivoUnionSDK.login(activity);
            Log.i(TAG, "Invoked VivoUnionSDK.login()");
            // If the SDK answered synchronously inside login(), the slot is already empty and this
            // timer will later fire into nothing.
            scheduleLoginTimeout();
        } catch (Exception e) {
            Log.e(TAG, "VivoUnionSDK.login failed", e);
            cancelLoginTimeout();
            // A throwing SDK call fails the request at once with code 3901 and the exception as
            // cause.
            PlatformCallback<LoginResult> callbackToFail = pendingLoginCallback.getAndSet(null);
            if (callbackToFail != null) {
                dispatchLoginFailure(callbackToFail, ERROR_SDK_EXCEPTION, "调用 Vivo 登录接口失败", e);
            }
        }
    }

    @Override
    public void silentLogin(PlatformCallback<LoginResult> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        // Only a cached session succeeds here. Otherwise this always fails with
        // ERROR_NOT_SUPPORTED.
        // One read of currentUser, which is set and cleared together with loggedIn.
        LoginResult user = currentUser;
        if (user != null) {
            dispatchLoginSuccess(callback, user);
            return;
        }
        dispatchLoginFailure(callback, ERROR_NOT_SUPPORTED, "Vivo SDK 暂不支持静默登录，请调用 login()", null);
    }

    @Override
    public void logout(PlatformCallback<Void> callback) {
        // Local state is cleared before the SDK reset, so the service reports logged out even when
        // the reset throws.
        synchronized (stateLock) {
            loggedIn = false;
            currentUser = null;
        }
        Exception failure = null;
        try {
            VivoUnionSDK.reset();
            Log.i(TAG, "VivoUnionSDK.reset() invoked for logout");
        } catch (Exception e) {
            failure = e;
            Log.w(TAG, "VivoUnionSDK.reset failed", e);
        }
        // Unlike login, a null callback is accepted here and simply receives no notification.
        if (callback == null) {
            return;
        }
        if (failure == null) {
            runOnMainThread(() -> callback.onSuccess(null));
        } else {
            final PlatformException exception =
                    new PlatformException(ERROR_SDK_EXCEPTION, "Vivo SDK 重置失败", failure);
            runOnMainThread(() -> callback.onFailure(exception));
        }
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public LoginResult getCurrentUser() {
        return currentUser;
    }

    private void dispatchLoginSuccess(PlatformCallback<LoginResult> callback, LoginResult result) {
        runOnMainThread(() -> callback.onSuccess(result));
    }

    /**
     * A null cause selects the two-argument PlatformException constructor, otherwise the cause is
     * attached.
     */
    private void dispatchLoginFailure(PlatformCallback<LoginResult> callback, int code, String message, Exception cause) {
        PlatformException exception = cause == null
                ? new PlatformException(code, message)
                : new PlatformException(code, message, cause);
        runOnMainThread(() -> callback.onFailure(exception));
    }

    /**
     * Runs the task inline when already on the main looper and posts it otherwise, so a caller on
     * the main thread may receive its callback before the calling method returns.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void scheduleLoginTimeout() {
        mainHandler.postDelayed(loginTimeoutRunnable, LOGIN_TIMEOUT_MS);
    }

    private void cancelLoginTimeout() {
        mainHandler.removeCallbacks(loginTimeoutRunnable);
    }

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

    private String describeActivity(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }

    private String safeValue(String value) {
        return value == null ? "null" : value;
    }
}
