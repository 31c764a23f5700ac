package com.lintuo.sdk.reporter.model;

import com.lintuo.sdk.reporter.DataReportSDK;
import com.lintuo.sdk.reporter.ReportCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the data-reporting SDK: a download or H5 event, reported from its Builder.
 */
public final class GenericEventData extends EventData {

    private GenericEventData(Map<String, Object> fields) {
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

        public Builder position(String position) {
            fields.put("position", position);
            return this;
        }

        public Builder renderType(String renderType) {
            fields.put("renderType", renderType);
            return this;
        }

        public Builder clickType(int clickType) {
            fields.put("clickType", clickType);
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            fields.put("uniqueId", uniqueId);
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

        public Builder appName(String appName) {
            fields.put("appName", appName);
            return this;
        }

        public Builder packageName(String packageName) {
            fields.put("packageName", packageName);
            return this;
        }

        public Builder event(int event) {
            fields.put("event", event);
            return this;
        }

        public Builder eventTime(long eventTime) {
            fields.put("eventTime", eventTime);
            return this;
        }

        public Builder eventDurationTime(long eventDurationTime) {
            fields.put("eventDurationTime", eventDurationTime);
            return this;
        }

        public Builder eventType(int eventType) {
            fields.put("eventType", eventType);
            return this;
        }

        public void report(ReportCallback callback) {
            DataReportSDK.get().report("genericEvent", new GenericEventData(fields), callback);
        }
    }
}
