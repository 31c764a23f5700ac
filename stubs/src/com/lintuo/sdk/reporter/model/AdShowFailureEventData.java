package com.lintuo.sdk.reporter.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the data-reporting SDK: an ad that failed to show.
 */
public final class AdShowFailureEventData extends EventData {

    private AdShowFailureEventData(Map<String, Object> fields) {
        super(fields);
    }

    public static final class Builder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Builder productId(int productId) {
            fields.put("productId", productId);
            return this;
        }

        public Builder momentId(int momentId) {
            fields.put("momentId", momentId);
            return this;
        }

        public Builder code(String code) {
            fields.put("code", code);
            return this;
        }

        public Builder errorReason(String errorReason) {
            fields.put("errorReason", errorReason);
            return this;
        }

        public Builder errorType(String errorType) {
            fields.put("errorType", errorType);
            return this;
        }

        public Builder showIntervalTimes(int showIntervalTimes) {
            fields.put("showIntervalTimes", showIntervalTimes);
            return this;
        }

        public Builder showParallelNum(int showParallelNum) {
            fields.put("showParallelNum", showParallelNum);
            return this;
        }

        public Builder time(long time) {
            fields.put("time", time);
            return this;
        }

        public Builder force(int force) {
            fields.put("force", force);
            return this;
        }

        public Builder position(String position) {
            fields.put("position", position);
            return this;
        }

        public AdShowFailureEventData build() {
            return new AdShowFailureEventData(fields);
        }
    }
}
