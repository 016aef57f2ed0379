/*
 * Sends app events, exceptions and screen views to the analytics library and keeps the running
 * Application in a static field for code that has no Context at hand.
 */
package com.BelbeTra.util;

import android.app.Application;

import com.analytics.core.events.Analytics;
import com.analytics.core.events.AnalyticsEvent;

/**
 * The application. Hands events, exceptions and screens to analytics.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        // The category becomes the event name, the action the attribute key and the label its
        // value.
        Analytics.getInstance().logEvent(new AnalyticsEvent(category).putAttribute(action, label));
    }

    public void trackException(Exception e) {
        // String.valueOf turns a null exception into "null" instead of throwing.
        Analytics.getInstance().logEvent(new AnalyticsEvent("Exception").putAttribute("exception", String.valueOf(e)));
    }

    public void trackScreen(String name) {
        Analytics.getInstance().logEvent(new AnalyticsEvent("Screen").putAttribute("name", name));
    }
}
