/*
 * Initializes the Google Mobile Ads SDK with an app id at most once, tracked by a static flag.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;

public class GoogleSdk {

    public static final String APP_ID_KEY = "app_id";
    private static boolean initialized = false;

    // 在调用loadNativeAd方法时将服务端获取的appId初始化进去
    public static void initialize(Context context, String appId) {
        // A null or empty id leaves the flag unset, so a later call with a real id still
        // initializes.
        if (initialized || TextUtils.isEmpty(appId)) {
            return;
        }

        MobileAds.initialize(context, appId);
        initialized = true;
    }
}
