/*
 * Persists over-the-air settings in two per-package SharedPreferences files. A param store is
 * filled from a JSON object of strings, and a config store holds the update URL, the check
 * interval and the last request time. Reads of both stores go through one static HashMap, so a
 * value once found in preferences is afterwards served from cache. The save methods update cache
 * as well as the file.
 */
package app.ota;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigStore {
  /**
   * Keyed by name alone, so a param key and a config key with the same name share one entry.
   */
  protected static HashMap<String, String> cache = new HashMap<>();
  private static SharedPreferences paramPrefs;
  private static SharedPreferences configPrefs;

  /**
   * Created lazily on first use and then reused; the file name embeds the package name.
   */
  private static SharedPreferences getParamPrefs(Context context) {
    if (paramPrefs == null) {
      String prefsName = String.format("jalvanor.ota.param_%s", context.getPackageName());
      paramPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    return paramPrefs;
  }

  private static SharedPreferences getConfigPrefs(Context context) {
    if (configPrefs == null) {
      String prefsName = String.format("jalvanor.ota.config_%s", context.getPackageName());
      configPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    return configPrefs;
  }

  private static String getConfigString(Context context, String key) {
    String cachedValue = cache.get(key);
    if (cachedValue == null) {
      cachedValue = getConfigPrefs(context).getString(key, null);
      if (cachedValue != null) {
        cache.put(key, cachedValue);
      }
    }
    return cachedValue;
  }

  /**
   * Returns defaultVal when neither cache nor preferences hold the key. The default is not cached,
   * so a value saved later is still picked up.
   */
  protected static String getParamString(Context context, String key, final String defaultVal) {
    String cachedValue = cache.get(key);
    if (cachedValue == null) {
      cachedValue = getParamPrefs(context).getString(key, null);
      if (cachedValue != null) {
        cache.put(key, cachedValue);
      } else {
        cachedValue = defaultVal;
      }
    }
    return cachedValue;
  }

  /**
   * A missing or non-numeric stored value yields defaultVal.
   */
  private static long getLong(Context context, String key, final long defaultVal) {
    String value = getConfigString(context, key);
    if (value != null) {
      try {
        return Long.parseLong(value);
      } catch (NumberFormatException ignored) {
      }
    }
    return defaultVal;
  }

  @SuppressLint("CommitPrefEdits")
  static final boolean saveConfig(Context context, String jsonString) {
    boolean changed = false;
    if (!TextUtils.isEmpty(jsonString)) {
      SharedPreferences.Editor editor = getParamPrefs(context).edit();
      try {
        // Only top-level string values are stored, and other types are skipped. A parse failure or
        // a non-object root stops the loop, yet values put before it are still written and changed
        // keeps its value.
        JSONObject jo = (JSONObject) new JSONTokener(jsonString).nextValue();
        for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
          String key = keys.next();
          Object rawValue = jo.get(key);
          if (rawValue instanceof String) {
            String value = (String) rawValue;
            if (!TextUtils.equals(getParamString(context, key, null), value)) {
              changed = true;
              cache.put(key, value);
              editor.putString(key, value);
            }
          }
        }
      } catch (Exception ignored) {
      }
      // apply writes in the background; before Gingerbread only the blocking commit exists.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        editor.apply();
      } else {
        editor.commit();
      }
    }
    return changed;
  }

  static final boolean saveUpdateInfo(Context context, String jsonString) {
    boolean changed = false;
    if (!TextUtils.isEmpty(jsonString)) {
      try {
        JSONObject jo = (JSONObject) new JSONTokener(jsonString).nextValue();
        // getString throws when the key is missing, so a payload without o_l_u_t saves nothing and
        // returns false.
        final String updateJsonUrl = jo.getString("o_l_u_t");
        if (updateJsonUrl != null && !TextUtils.equals(updateJsonUrl, getConfigString(context, "o_l_u_t"))) {
          changed = true;
          cache.put("o_l_u_t", updateJsonUrl);
          getConfigPrefs(context).edit().putString("o_l_u_t", updateJsonUrl).commit();
        }
        final String interval = jo.getString("o_c_i");
        if (interval != null) {
          // The interval is stored as its parsed long, so "012" is saved as "12". A missing or
          // non-numeric value throws, and the method returns whether the URL changed.
          final long intervalLong = Long.parseLong(interval);
          // getCheckInterval reports 12 when nothing is stored, so an incoming 12 then counts as
          // no change and is not written.
          if (getCheckInterval(context) != intervalLong) {
            changed = true;
            cache.put("o_c_i", String.valueOf(intervalLong));
            getConfigPrefs(context).edit().putString("o_c_i", String.valueOf(intervalLong)).commit();
          }
        }
      } catch (Exception ignored) {
      }
    }
    return changed;
  }

  /**
   * Stored as a decimal string of the given time, which check compares against
   * System.currentTimeMillis.
   */
  static final void saveLastRequestTime(Context context, long time) {
    cache.put("o_l_r_t", String.valueOf(time));
    getConfigPrefs(context).edit().putString("o_l_r_t", String.valueOf(time)).commit();
  }

  static final long getCheckInterval(Context context) {
    return getLong(context, "o_c_i", 12 /* hours */);
  }

  static final long getLastRequestTime(Context context) {
    return getLong(context, "o_l_r_t", 0);
  }
}
