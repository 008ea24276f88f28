// Stand-in for Google Mobile Ads' MobileAds (not served): keeps the settings it is given; there is
// no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String appId;
    static float appVolume = 1.0f;

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
