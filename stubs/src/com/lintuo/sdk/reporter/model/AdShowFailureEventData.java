package com.lintuo.sdk.reporter.model;

import java.util.Map;

/**
 * Replacement for the data-reporting SDK: an ad that failed to show.
 */
public final class AdShowFailureEventData extends EventData {

    private AdShowFailureEventData(Map<String, Object> fields) {
        super(fields);
    }

    public static final class Builder extends EventData.Builder<Builder> {
        public Builder code(String code) {
            return put("code", code);
        }

        public Builder errorReason(String errorReason) {
            return put("errorReason", errorReason);
        }

        public Builder errorType(String errorType) {
            return put("errorType", errorType);
        }

        public Builder showIntervalTimes(int showIntervalTimes) {
            return put("showIntervalTimes", showIntervalTimes);
        }

        public Builder showParallelNum(int showParallelNum) {
            return put("showParallelNum", showParallelNum);
        }

        public Builder force(int force) {
            return put("force", force);
        }

        public AdShowFailureEventData build() {
            return new AdShowFailureEventData(fields);
        }
    }
}
