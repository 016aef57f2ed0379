// Stand-in for the ads SDK's global settings (not the real SDK): keeps what it is given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;
    public static boolean muted;
    public static float volume = 1f;

    /**
     * Only records the id; the real call starts up the ads SDK.
     */
    public static void initialize(Context context, String id) {
        appId = id;
    }

    public static void setAppMuted(boolean value) {
        muted = value;
    }

    public static void setAppVolume(float value) {
        volume = value;
    }
}
