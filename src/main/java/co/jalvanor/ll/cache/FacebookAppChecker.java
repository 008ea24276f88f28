/*
 * Reports whether the package "com.facebook.katana" is installed, delegating the lookup to
 * ActivityNavigator.isAppInstalled.
 */
package co.jalvanor.ll.cache;

import android.content.Context;

import co.jalvanor.lib.util.ActivityNavigator;

public final class FacebookAppChecker {
    private static final String tag = FacebookAppChecker.class.getSimpleName();

    public static boolean isFacebookInstalled(Context context) {
        return ActivityNavigator.isAppInstalled(context, "com.facebook.katana");
    }
}
