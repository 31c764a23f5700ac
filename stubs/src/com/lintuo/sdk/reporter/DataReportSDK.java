package com.lintuo.sdk.reporter;

import android.util.Log;

import com.lintuo.sdk.reporter.model.AdPostShowEventData;
import com.lintuo.sdk.reporter.model.AdRequestEventData;
import com.lintuo.sdk.reporter.model.AdShowFailureEventData;
import com.lintuo.sdk.reporter.model.EventData;

/**
 * Replacement for the data-reporting SDK, which no package registry serves. It does the SDK's
 * work locally: each report becomes one log line, under the tag TAG, with the event kind and all
 * of its fields. Nothing goes over the network.
 */
public final class DataReportSDK {

    public static final String TAG = "DataReportSDK";
    private static final DataReportSDK INSTANCE = new DataReportSDK();

    private DataReportSDK() {
    }

    public static DataReportSDK get() {
        return INSTANCE;
    }

    public void reportAdShowFailure(AdShowFailureEventData data, ReportCallback callback) {
        report("adShowFailure", data, callback);
    }

    public void reportAdEvent(AdPostShowEventData data, ReportCallback callback) {
        report("adEvent", data, callback);
    }

    public void reportAdAfterEvent(AdPostShowEventData data, ReportCallback callback) {
        report("adAfterEvent", data, callback);
    }

    public void reportAdRequestStatus(AdRequestEventData data, ReportCallback callback) {
        report("adRequestStatus", data, callback);
    }

    /** Writes one event; the event classes' own report calls come here too. */
    public void report(String kind, EventData data, ReportCallback callback) {
        Log.i(TAG, kind + " " + data);
        if (callback != null) {
            callback.onReported(true);
        }
    }
}
