/*
 * Fetches ad config over HTTP. getConfig reads the URL on the caller's thread, then a new named
 * thread sends the request, parses the body through AdConfigRes.fromJson and posts exactly one
 * callback to the main thread. A status other than 200 reports that status; any exception,
 * including a missing URL, a timeout or unparsable text, reports -1. Each call opens its own
 * thread and connection, and nothing is cached between calls.
 */
package com.ad.netapi.present;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ad.netapi.bean.AdConfigRes;
import com.cocos.game.App;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 从配置服务获取广告配置。地址来自 AndroidManifest 的 meta-data adConfigUrl；
 * 请求在后台线程进行，结果回到主线程。
 */
public class PreConfig {

    private static final String TAG = "PreConfig";
    private static final String META_CONFIG_URL = "adConfigUrl";
    private static final int TIMEOUT_MS = 5000;

    /**
     * Bound to the main looper, so both callbacks run on the UI thread whatever thread fetch runs
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exactly one of the two methods is called for each getConfig call.
     */
    public interface IConfig {
        void successConfig(AdConfigRes adConfigRes);

        /**
         * @param errorCode HTTP 状态码；无应答或内容无法解析时为 -1
         */
        void failConfig(int errorCode, String msg);
    }

    public void getConfig(IConfig callback) {
        // A null result is not checked here; new URL(null) throws in fetch and surfaces as a -1
        // failure.
        String configUrl = resolveConfigUrl();
        // A fresh thread for each call, named after TAG; concurrent calls run in parallel and each
        // gets its own answer.
        new Thread(() -> fetch(configUrl, callback), TAG).start();
    }

    /**
     * Returns null when the meta-data or the key is absent; App.get() must already be set, which
     * happens in App.onCreate.
     */
    private String resolveConfigUrl() {
        try {
            App app = App.get();
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(META_CONFIG_URL) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private void fetch(String configUrl, IConfig callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(configUrl).openConnection();
            // 重定向按失败处理，由调用方根据状态码决定
            connection.setInstanceFollowRedirects(false);
            // Each timeout caps one phase at 5000 ms, so a stalled connect or read fails after
            // about 5 seconds and reports -1.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request and waits for the status line, so the connect and
            // read timeouts apply from here.
            int status = connection.getResponseCode();
            // Only 200 counts as success; with redirects off, a 302 ends here and reports 302,
            // which ErrorUtils has a text for.
            if (status != HttpURLConnection.HTTP_OK) {
                answerFailure(callback, status, "HTTP " + status);
                return;
            }
            // Read and parsed on the worker thread; a JSONException from malformed text falls to
            // the catch and reports -1.
            AdConfigRes res = AdConfigRes.fromJson(new JSONObject(readBody(connection.getInputStream())));
            mainHandler.post(() -> callback.successConfig(res));
        } catch (Exception e) {
            Log.w(TAG, "config request failed: " + configUrl, e);
            // valueOf turns a null message into the text "null" instead of passing null to the
            // callback.
            answerFailure(callback, -1, String.valueOf(e.getMessage()));
        } finally {
            // Runs on every path, including the early return after a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void answerFailure(IConfig callback, int code, String msg) {
        mainHandler.post(() -> callback.failConfig(code, msg));
    }

    private static String readBody(InputStream in) throws java.io.IOException {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole body is buffered before UTF-8 decoding, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
