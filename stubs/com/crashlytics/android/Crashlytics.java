// Stand-in for the crash reporting SDK's static logger (not the real SDK): keeps the logged
// values and exceptions in memory.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    public static final List<Object> logged = new ArrayList<Object>();

    /**
     * Appends "key=value", so a repeated key is kept twice, unlike Crashlytics, where it replaces
     * the value.
     */
    public static void setString(String key, String value) {
        logged.add(key + "=" + value);
    }

    public static void setInt(String key, int value) {
        logged.add(key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        logged.add(throwable);
    }
}
