// Stand-in for Firebase Remote Config (not served): the values come from the defaults file
// shipped with the app (res/xml/remote_config_defaults.xml); the Firebase server can't be had,
// so a fetch completes unsuccessfully and the defaults stay.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "RemoteConfig";
    private static FirebaseRemoteConfig instance;

    private Map<String, String> values;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Start-up: loads the defaults file; until then every key has no value.
     */
    public synchronized void setDefaults(int resourceId) {
        // Only the first call loads anything, and later calls are ignored even with another file;
        // Firebase replaces the defaults on each call.
        if (values == null) {
            values = readDefaults(resourceId);
        }
    }

    public long getLong(String key) {
        String value = values().get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = values().get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads as true; Firebase also takes values such as "1", "yes"
        // and "on".
        return Boolean.parseBoolean(values().get(key));
    }

    public Info getInfo() {
        return new Info();
    }

    /**
     * Starts a fetch; values cached for less than cacheSeconds would be kept. No server answers,
     * so the fetch always fails.
     */
    public FetchTask fetch(long cacheSeconds) {
        return new FetchTask();
    }

    /**
     * Applies what was fetched; nothing ever is, so nothing changes.
     */
    public boolean activateFetched() {
        return false;
    }

    private synchronized Map<String, String> values() {
        return values == null ? new HashMap<>() : values;
    }

    private static Map<String, String> readDefaults(int resourceId) {
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = android.app.ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            map.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "reading remote_config_defaults", e);
        } finally {
            parser.close();
        }
        return map;
    }

    public static final class Info {
        public Settings getConfigSettings() {
            return new Settings();
        }
    }

    public static final class Settings {
        /**
         * Developer mode: off.
         */
        public boolean isDeveloperModeEnabled() {
            return false;
        }
    }

    public interface OnCompleteListener {
        void onComplete(FetchTask task);
    }

    public static final class FetchTask {
        /**
         * The listener hears the result on the main looper.
         */
        public FetchTask addOnCompleteListener(final OnCompleteListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(FetchTask.this));
            return this;
        }

        /**
         * Success: never, the server can't be had.
         */
        public boolean isSuccessful() {
            return false;
        }
    }
}
