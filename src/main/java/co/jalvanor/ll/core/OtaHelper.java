package co.jalvanor.ll.core;

import android.content.Context;

import com.softevolution.vpning.R;

import co.jalvanor.ll.TitleFormatter;
import ota.remote.config.ConfigStore;
import ota.remote.config.OtaClient;

public class OtaHelper extends ConfigStore {
    private static final String TAG = OtaHelper.class.getSimpleName();

    private OtaHelper() {
    }

    /**
     * Returns an empty string when no "gate" value is stored.
     */
    public static String getGate(Context context) {
        return getValue(context, "gate", "");
    }

    public static void checkForOtaUpdate(Context context) {
        String updateUrl = context.getString(R.string.web_site);

        // The application context is passed so the client does not hold on to an activity.
        final OtaClient otaMan = new OtaClient(context.getApplicationContext(), updateUrl);
        otaMan.init();
        // The callback is set after init and before start, so results of this run are logged.
        otaMan.setCallback(new OtaClient.Callback() {
            @Override
            public void onFailure(OtaClient.Failure aliasTagException) {
                TitleFormatter.formatTitle("OTA", "Failure, error=" + aliasTagException.name());
            }

            @Override
            public void onSuccess(OtaClient.Result aliasTag) {
                TitleFormatter.formatTitle("OTA", "Success, config=" + aliasTag.config + ", params=" + aliasTag.params);
            }
        });
        otaMan.start();
    }
}
