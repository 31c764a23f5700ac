package com.lintuo.sdk.reporter.model;

import java.util.Map;

/**
 * Replacement for the data-reporting SDK: an ad shown or clicked (type 0 or 1).
 */
public final class AdPostShowEventData extends EventData {

    private AdPostShowEventData(Map<String, Object> fields) {
        super(fields);
    }

    public static final class Builder extends EventData.Builder<Builder> {
        public Builder force(int force) {
            return put("force", force);
        }

        public Builder showIntervalTimes(long showIntervalTimes) {
            return put("showIntervalTimes", showIntervalTimes);
        }

        public Builder showParallelNum(int showParallelNum) {
            return put("showParallelNum", showParallelNum);
        }

        public Builder uniqueId(String uniqueId) {
            return put("uniqueId", uniqueId);
        }

        public Builder type(int type) {
            return put("type", type);
        }

        public Builder clickBtnTxt(String clickBtnTxt) {
            return put("clickBtnTxt", clickBtnTxt);
        }

        public Builder interactionType(int interactionType) {
            return put("interactionType", interactionType);
        }

        public Builder creativeType(int creativeType) {
            return put("creativeType", creativeType);
        }

        public Builder quickApp(boolean quickApp) {
            return put("quickApp", quickApp);
        }

        public Builder renderType(String renderType) {
            return put("renderType", renderType);
        }

        public Builder appName(String appName) {
            return put("appName", appName);
        }

        public Builder packageName(String packageName) {
            return put("packageName", packageName);
        }

        public Builder isInstall(boolean isInstall) {
            return put("isInstall", isInstall);
        }

        public Builder download(boolean download) {
            return put("download", download);
        }

        public AdPostShowEventData build() {
            return new AdPostShowEventData(fields);
        }
    }
}
