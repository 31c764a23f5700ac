package com.lintuo.sdk.reporter;

/**
 * Replacement for the data-reporting SDK: told once a report has been written.
 */
public interface ReportCallback {

    void onReported(boolean success);
}
