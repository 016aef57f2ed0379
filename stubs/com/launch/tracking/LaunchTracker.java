// Stand-in for the launch tracking SDK (not the real SDK): remembers that it was set up and started.
package com.launch.tracking;

import android.content.Context;

public class LaunchTracker {
    public static boolean initialized;
    public static int starts;

    public static void init(Context context) {
        initialized = true;
    }

    public static void start(Context context) {
        starts++;
    }
}
