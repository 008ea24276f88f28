// Stand-in for Google Mobile Ads' MobileAds (not served): there is no SDK to start or to set the
// volume of, so these do nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setAppVolume(float volume) {
    }
}
