/*
 * Background task that MainActivity gives to AdsInitializer: when called it fetches Firebase
 * remote config through EasyApp and starts an OTA update check with the application context,
 * returning null as it has no result.
 */
package co.jalvanor.vpn.ui;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Callable;

import co.jalvanor.ll.EasyApp;
import co.jalvanor.ll.core.OtaHelper;

final class SplashInitCallable implements Callable {
    private final MainActivity activity;

    private SplashInitCallable(MainActivity activity) {
        this.activity = activity;
    }

    public static Callable create(MainActivity activity) {
        return new SplashInitCallable(activity);
    }

    @Override
    public Object call() {
        EasyApp.fetchRemoteConfig(FirebaseRemoteConfig.getInstance());
        OtaHelper.checkForOtaUpdate(activity.getApplicationContext());
        return null;
    }
}
