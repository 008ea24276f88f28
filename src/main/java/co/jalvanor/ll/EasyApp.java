/*
 * Application entry point: attachBaseContext installs multidex, then onCreate stores a weak
 * reference to the application for getAppContext. It then configures the default font, remote
 * config defaults and the ads SDK, preloads interstitials, creates a silent notification channel
 * on Android O and later, and finishes slower setup on a background thread. The static helpers all
 * go through getAppContext, so they depend on onCreate having set appContextRef.
 */
package co.jalvanor.ll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.about.share.info.AboutInfo;
import co.jalvanor.lib.rater.AppRater;
import co.jalvanor.lib.util.ActivityNavigator;
import co.jalvanor.ll.cache.InterstitialManager;
import co.jalvanor.ll.model.CountryPrefs;
import co.jalvanor.ll.net.RandomUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.softevolution.vpning.R;

import de.blinkt.openvpn.core.EditHelper;

import java.lang.ref.WeakReference;

import org.app.ui.font.DefaultFont;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EasyApp extends MultiDexApplication {
    private static final String tag = EasyApp.class.getSimpleName();
    private static WeakReference<Context> appContextRef;

    private static final String[] testDeviceIds = new String[] {
        "0575FA6F2FCFD83467EE4197DF0EC953"
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This has to come first because ActivityNavigator.init and InterstitialManager.preloadAds
        // below both reach the context through getAppContext.
        appContextRef = new WeakReference<>(this);
        ActivityNavigator.init(getAppContext());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(DefaultFont.getAssetPath(this))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Defaults are set before any fetch, so remote config getters used during preloading
        // already return the bundled values.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);

        MobileAds.initialize(this, EditHelper.getAdmobAppId());

        // On a first launch the install time is still 0 here, because the background thread below
        // writes it later, so preloadAds treats the user as new and loads nothing.
        InterstitialManager.getInstance().preloadAds();

        if (RandomUtils.isAndroidO()) {
            NotificationChannel channel = new NotificationChannel(
                    "maxifyvpn_channel_01", getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }

        new Thread("asyncInit") {
            @Override
            public void run() {
                // An install time of 0 means none was recorded, so the current time is written
                // only on the first run and kept afterwards.
                boolean newRegistration = CountryPrefs.getInstallTime(EasyApp.this) == 0;
                if (newRegistration) {
                    PreferenceManager.getDefaultSharedPreferences(EasyApp.this).edit()
                            .putLong("install_time", System.currentTimeMillis())
                            .apply();
                }

                AboutInfo.setEmail(getAppContext().getString(R.string.email_address));
                AboutInfo.setShareText(getAppContext().getString(R.string.share_text, getAppContext().getString(R.string.app_name)));
            }
        }.start();
    }

    private static Boolean chinaNetworkCache;

    /**
     * Double-checked lazy cache: the first call stores whether the operator code starts with
     * "460", and later calls return that Boolean without locking, so a network change in the same
     * process is not seen. A null operator string or a missing TelephonyManager yields false.
     */
    public static boolean isChinaNetwork() {
        if (chinaNetworkCache == null) {
            synchronized (EasyApp.class) {
                if (chinaNetworkCache == null) {
                    TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String networkOperator = tm.getNetworkOperator();
                        chinaNetworkCache = (networkOperator != null && networkOperator.startsWith("460"));
                    } else {
                        chinaNetworkCache = false;
                    }
                }
            }
        }
        return chinaNetworkCache;
    }

    public static void fetchRemoteConfig(final FirebaseRemoteConfig remoteConfig) {
        // Developer mode uses an expiration of 0, so every fetch goes to the server; otherwise
        // cached values younger than 43200 seconds are reused.
        final long cacheExpirationSeconds = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 43200L;  // 12 hours
        remoteConfig.fetch(cacheExpirationSeconds).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Fetched values take effect only after activation, and only a successful fetch is
                // activated; the outcome is logged in both cases.
                remoteConfig.activateFetched();
            }

            Analytics.logFetchConfig(getAppContext(), task.isSuccessful());
        });
    }

    public static void showRateDialog(final Activity activity) {
        AppRater.setEmail(activity.getString(R.string.email_address));
        AppRater.setAppName(activity.getString(R.string.app_name));

        AppRater.reset();

        // Both literals are equal, so the Play Store check always runs, and on a device without
        // the Play Store the method returns before any callback is set or dialog shown.
        if (TextUtils.equals("play", "play")) {
            // Google play flavor should check whether has play store.
            if (!ActivityNavigator.hasPlayStore(activity)) {
                return;
            }
        }

        AppRater.setCallback(new AppRater.RaterCallback() {
            @Override
            public void onClick(int clicked) {
                // Only the positive and negative buttons are logged, as "rate" and "later"; other
                // button codes produce no event.
                if (clicked == AlertDialog.BUTTON_POSITIVE) {
                    Analytics.logRating(activity, "rate");
                } else if (clicked == AlertDialog.BUTTON_NEGATIVE) {
                    Analytics.logRating(activity, "later");
                }
            }
        });

        AppRater.enableRateButton();

        AppRater.enableLaterButton();
        AppRater.enableFeedbackButton();
        AppRater.enableNeverButton();

        AppRater.show(activity);
    }

    public static String getWebSite(Context context) {
        // The string is resolved once from the first caller's context and kept in the static field
        // below.
        if (webSite == null) {
            webSite = context.getString(R.string.web_site);
        }
        return webSite;
    }

    private static String webSite;

    public static Context getAppContext() {
        return appContextRef.get();
    }
}
