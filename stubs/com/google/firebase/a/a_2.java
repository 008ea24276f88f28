// Stand-in for Firebase Remote Config (not served): the values come from the defaults file
// shipped with the app (res/xml/remote_config_defaults.xml); the Firebase server can't be had,
// so a fetch completes unsuccessfully and the defaults stay.
package com.google.firebase.a;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final String TAG = "RemoteConfig";
    private static a_2 instance;

    private Map<String, String> values;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * Start-up: loads the defaults file.
     */
    public void c() {
        values();
    }

    public long a(String key) {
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

    public String b(String key) {
        String value = values().get(key);
        return value == null ? "" : value;
    }

    public boolean c(String key) {
        return Boolean.parseBoolean(values().get(key));
    }

    public Info d() {
        return new Info();
    }

    /**
     * Starts a fetch; values cached for less than cacheSeconds would be kept. No server answers,
     * so the fetch always fails.
     */
    public FetchTask a(long cacheSeconds) {
        return new FetchTask();
    }

    /**
     * Applies what was fetched; nothing ever is, so nothing changes.
     */
    public boolean b() {
        return false;
    }

    private synchronized Map<String, String> values() {
        if (values == null) {
            values = readDefaults();
        }
        return values;
    }

    private static Map<String, String> readDefaults() {
        Map<String, String> map = new HashMap<>();
        Application app = android.app.ActivityThread.currentApplication();
        if (app == null) {
            return map;
        }
        Resources res = app.getResources();
        int id = res.getIdentifier("remote_config_defaults", "xml", app.getPackageName());
        if (id == 0) {
            Log.w(TAG, "no remote_config_defaults");
            return map;
        }
        XmlResourceParser parser = res.getXml(id);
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
        public Settings a() {
            return new Settings();
        }
    }

    public static final class Settings {
        /**
         * Developer mode: off.
         */
        public boolean a() {
            return false;
        }
    }

    public interface OnComplete {
        void a(FetchTask task);
    }

    public static final class FetchTask {
        /**
         * The listener hears the result on the main looper.
         */
        public FetchTask a(final OnComplete listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(FetchTask.this));
            return this;
        }

        /**
         * Success: never, the server can't be had.
         */
        public boolean a() {
            return false;
        }
    }
}
