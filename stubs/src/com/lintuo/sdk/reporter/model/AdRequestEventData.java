package com.lintuo.sdk.reporter.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the data-reporting SDK: the outcome of an ad request.
 */
public final class AdRequestEventData extends EventData {

    private AdRequestEventData(Map<String, Object> fields) {
        super(fields);
    }

    public static final class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Builder status(int status) {
            fields.put("status", status);
            return this;
        }

        public Builder productId(int productId) {
            fields.put("productId", productId);
            return this;
        }

        public Builder momentId(int momentId) {
            fields.put("momentId", momentId);
            return this;
        }

        public Builder businessId(String businessId) {
            fields.put("businessId", businessId);
            return this;
        }

        public Builder failReason(String failReason) {
            fields.put("failReason", failReason);
            return this;
        }

        public Builder position(String position) {
            fields.put("position", position);
            return this;
        }

        public Builder time(long time) {
            fields.put("time", time);
            return this;
        }

        public Builder requestIntervalTimes(long requestIntervalTimes) {
            fields.put("requestIntervalTimes", requestIntervalTimes);
            return this;
        }

        public Builder requestParallelNum(int requestParallelNum) {
            fields.put("requestParallelNum", requestParallelNum);
            return this;
        }

        public AdRequestEventData build() {
            return new AdRequestEventData(fields);
        }
    }
}
