/*
 * Static helpers over the ConfigStore base: they read the gate parameter and start a fresh OTA
 * check against the site URL from resources, and the outcome is passed to
 * TitleFormatter.formatTitle.
 */
package co.jalvanor.ll.core;

import android.content.Context;

import com.softevolution.vpning.R;

import co.jalvanor.ll.TitleFormatter;
import app.ota.ConfigStore;
import app.ota.UpdateChecker;

public class OtaHelper extends ConfigStore {
    private static final String TAG = OtaHelper.class.getSimpleName();

    /**
     * Private, so the class is used only through its static methods.
     */
    private OtaHelper() {
    }

    public static String getGate(Context context) {
        return getParamString(context, "gate", "");
    }

    public static void checkForOtaUpdate(Context context) {
        String updateUrl = context.getString(R.string.web_site);

        // The application context is passed so the checker does not hold on to a shorter-lived
        // caller context.
        final UpdateChecker updateChecker = new UpdateChecker(context.getApplicationContext(), updateUrl);
        updateChecker.invalidateCache();
        // The callback is set after invalidateCache and before check, so results of this run are logged.
        updateChecker.setListener(new UpdateChecker.Listener() {
            @Override
            public void onFailure(UpdateChecker.Result result) {
                TitleFormatter.formatTitle("OTA", "Failure, error=" + result.name());
            }

            @Override
            public void onConfigLoaded(UpdateChecker.Config config) {
                TitleFormatter.formatTitle("OTA", "Success, config=" + config.updateInfo + ", params=" + config.params);
            }
        });
        updateChecker.check();
    }
}
