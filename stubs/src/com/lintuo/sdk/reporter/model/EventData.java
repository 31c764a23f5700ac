package com.lintuo.sdk.reporter.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the data-reporting SDK: an event's fields, in the order they were set.
 */
public abstract class EventData {

    private final Map<String, Object> fields;

    EventData(Map<String, Object> fields) {
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
