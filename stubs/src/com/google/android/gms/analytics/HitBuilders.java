// Plain stand-in for Google Analytics for Android (com.google.android.gms.analytics), not the real library.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders put the real measurement-protocol keys into the hit map. */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> fields = new HashMap<String, String>();

        protected HitBuilder() {
        }

        /**
         * A null value is dropped rather than stored, and this helper is protected, whereas the
         * real builder offers a public set(key, value).
         */
        protected void put(String key, String value) {
            if (value != null) {
                fields.put(key, value);
            }
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }

        @SuppressWarnings("unchecked")
        public T setNewSession() {
            put("&sc", "start");
            return (T) this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }

    /**
     * Only the no-argument constructor and these three setters exist here, unlike the real
     * EventBuilder, which also takes category and action in a constructor and has setValue.
     */
    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put("&el", label);
            return this;
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            put("&exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            put("&exf", fatal ? "1" : "0");
            return this;
        }
    }
}
