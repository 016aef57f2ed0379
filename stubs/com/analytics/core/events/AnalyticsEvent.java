// Stand-in for the analytics SDK's event (not the real SDK): a name and its attributes in memory.
package com.analytics.core.events;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    public final String name;
    public final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent putAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public AnalyticsEvent putAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }
}
