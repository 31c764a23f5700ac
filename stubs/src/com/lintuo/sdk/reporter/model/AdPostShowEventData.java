package com.lintuo.sdk.reporter.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the data-reporting SDK: an ad shown or clicked (type 0 or 1).
 */
public final class AdPostShowEventData extends EventData {

    private AdPostShowEventData(Map<String, Object> fields) {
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

        public Builder showIntervalTimes(long showIntervalTimes) {
            fields.put("showIntervalTimes", showIntervalTimes);
            return this;
        }

        public Builder showParallelNum(int showParallelNum) {
            fields.put("showParallelNum", showParallelNum);
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            fields.put("uniqueId", uniqueId);
            return this;
        }

        public Builder type(int type) {
            fields.put("type", type);
            return this;
        }

        public Builder clickBtnTxt(String clickBtnTxt) {
            fields.put("clickBtnTxt", clickBtnTxt);
            return this;
        }

        public Builder interactionType(int interactionType) {
            fields.put("interactionType", interactionType);
            return this;
        }

        public Builder creativeType(int creativeType) {
            fields.put("creativeType", creativeType);
            return this;
        }

        public Builder quickApp(boolean quickApp) {
            fields.put("quickApp", quickApp);
            return this;
        }

        public Builder renderType(String renderType) {
            fields.put("renderType", renderType);
            return this;
        }

        public Builder appName(String appName) {
            fields.put("appName", appName);
            return this;
        }

        public Builder packageName(String packageName) {
            fields.put("packageName", packageName);
            return this;
        }

        public Builder isInstall(boolean isInstall) {
            fields.put("isInstall", isInstall);
            return this;
        }

        public Builder download(boolean download) {
            fields.put("download", download);
            return this;
        }

        public AdPostShowEventData build() {
            return new AdPostShowEventData(fields);
        }
    }
}
