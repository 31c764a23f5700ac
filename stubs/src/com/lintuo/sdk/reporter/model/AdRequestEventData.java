package com.lintuo.sdk.reporter.model;

import java.util.Map;

/**
 * Replacement for the data-reporting SDK: the outcome of an ad request.
 */
public final class AdRequestEventData extends EventData {

    private AdRequestEventData(Map<String, Object> fields) {
        super(fields);
    }

    public static final class Builder extends EventData.Builder<Builder> {
        public Builder status(int status) {
            return put("status", status);
        }

        public Builder businessId(String businessId) {
            return put("businessId", businessId);
        }

        public Builder failReason(String failReason) {
            return put("failReason", failReason);
        }

        public Builder requestIntervalTimes(long requestIntervalTimes) {
            return put("requestIntervalTimes", requestIntervalTimes);
        }

        public Builder requestParallelNum(int requestParallelNum) {
            return put("requestParallelNum", requestParallelNum);
        }

        public AdRequestEventData build() {
            return new AdRequestEventData(fields);
        }
    }
}
