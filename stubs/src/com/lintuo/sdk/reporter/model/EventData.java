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

    @Override
    public String toString() {
        return fields.toString();
    }

    /**
     * Collects the fields; the setters that every event has are here.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final Map<String, Object> fields = new LinkedHashMap<>();

        B put(String name, Object value) {
            fields.put(name, value);
            return (B) this;
        }

        public B productId(int productId) {
            return put("productId", productId);
        }

        public B momentId(int momentId) {
            return put("momentId", momentId);
        }

        public B time(long time) {
            return put("time", time);
        }

        public B position(String position) {
            return put("position", position);
        }
    }
}
