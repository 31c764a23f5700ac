package com.lintuo.sdk.reporter.model;

import com.lintuo.sdk.reporter.DataReportSDK;
import com.lintuo.sdk.reporter.ReportCallback;

import java.util.Map;

/**
 * Replacement for the data-reporting SDK: a download or H5 event, reported from its Builder.
 */
public final class GenericEventData extends EventData {

    private GenericEventData(Map<String, Object> fields) {
        super(fields);
    }

    public static final class Builder extends EventData.Builder<Builder> {
        public Builder renderType(String renderType) {
            return put("renderType", renderType);
        }

        public Builder clickType(int clickType) {
            return put("clickType", clickType);
        }

        public Builder uniqueId(String uniqueId) {
            return put("uniqueId", uniqueId);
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

        public Builder appName(String appName) {
            return put("appName", appName);
        }

        public Builder packageName(String packageName) {
            return put("packageName", packageName);
        }

        public Builder event(int event) {
            return put("event", event);
        }

        public Builder eventTime(long eventTime) {
            return put("eventTime", eventTime);
        }

        public Builder eventDurationTime(long eventDurationTime) {
            return put("eventDurationTime", eventDurationTime);
        }

        public Builder eventType(int eventType) {
            return put("eventType", eventType);
        }

        public void report(ReportCallback callback) {
            DataReportSDK.get().report("genericEvent", new GenericEventData(fields), callback);
        }
    }
}
