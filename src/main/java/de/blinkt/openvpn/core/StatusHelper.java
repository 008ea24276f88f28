/*
 * On Android 6.0 (API 23) and later, asks for dark status bar icons; earlier versions and a null
 * activity do nothing, and errors are only printed.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusHelper {

    public static void statusSetup(Activity activity) {
        try {
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
