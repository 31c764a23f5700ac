/*
 * Reads the OAID from a vivo ContentProvider on a background thread and caches it in a static
 * volatile field. getOaid never blocks: until the first read finishes, it starts one and returns
 * an empty string. The AtomicBoolean keeps at most one read in flight.
 */
package com.gartatix.platform.vivo.util;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 读取 vivo 设备通过 ContentProvider 提供的 OAID，并缓存在进程内。
 */
public final class VivoOaidHelper {

    private static final String TAG = "VivoOaidHelper";
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    private static final AtomicBoolean fetching = new AtomicBoolean(false);
    private static volatile String oaid;

    private VivoOaidHelper() {
    }

    /**
     * 在后台线程读取一次 OAID。
     */
    public static void prefetch(Application application) {
        // Returns early when a value is cached or a read is already running; a failed read caches
        // "" rather than null, so it is not retried.
        if (oaid != null || !fetching.compareAndSet(false, true)) {
            return;
        }
        new Thread(() -> {
            oaid = queryOaid(application);
            // Reset only after oaid is written, so a caller arriving in between sees the cached
            // value instead of starting a second read.
            fetching.set(false);
        }, TAG).start();
    }

    /**
     * 已读到的 OAID；设备未提供或尚未读到时为 ""。
     */
    public static String getOaid(Application application) {
        String value = oaid;
        if (value == null) {
            prefetch(application);
            return "";
        }
        return value;
    }

    private static String queryOaid(Application application) {
        try (Cursor cursor = application.getContentResolver().query(OAID_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A missing value column gives -1, which leads to an empty result.
                int column = cursor.getColumnIndex("value");
                String value = column >= 0 ? cursor.getString(column) : null;
                return value != null ? value : "";
            }
        } catch (Exception e) {
            Log.w(TAG, "OAID query failed", e);
        }
        return "";
    }
}
