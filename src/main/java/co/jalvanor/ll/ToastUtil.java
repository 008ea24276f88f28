/*
 * Shows a long toast through EasyApp's application context, so it needs no activity but depends on
 * EasyApp.onCreate having run.
 */
package co.jalvanor.ll;

import android.widget.Toast;

public class ToastUtil {
    private static final String tag = ToastUtil.class.getSimpleName();

    private ToastUtil() {

    }

    public static void showToast(String message) {
        Toast.makeText(EasyApp.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
