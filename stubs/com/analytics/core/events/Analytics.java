// Stand-in for the analytics SDK (not the real SDK): keeps the logged events in memory.
package com.analytics.core.events;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();
    public final List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(AnalyticsEvent event) {
        events.add(event);
    }
}
