package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Resolves color state lists and drawables through AppCompat. Below API 23, inflated color state
 * lists are cached per Context and resource id.
 */
public final class AppCompatResources {
  /**
   * One per thread, so concurrent calls never share a TypedValue and need no lock for it.
   */
  private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
  private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<>(0);
  private static final Object sColorStateCacheLock = new Object();

  /**
   * From API 23 the platform inflates the list. Below that, the per-Context cache is checked
   * first, then the resource is parsed, then the fallback is used.
   */
  public static ColorStateList getColorStateList(Context context, int resId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return context.getColorStateList(resId);
    } else {
      // The lookup and the later insert each take the lock separately, and inflation runs outside
      // it.
      ColorStateList colorStateList = getCachedColorStateList(context, resId);
      if (colorStateList == null) {
        colorStateList = inflateColorStateList(context, resId);
        if (colorStateList != null) {
          // sColorStateCacheLock guards the WeakHashMap, which is not thread-safe. Context keys
          // are weak, so entries go away once the Context is collected.
          synchronized (sColorStateCacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
            if (entries == null) {
              entries = new SparseArray<>();
              sColorStateCaches.put(context, entries);
            }

            // Storing the Configuration lets getCachedColorStateList drop this entry after a
            // configuration change.
            entries.append(resId, new ColorStateListCacheEntry(colorStateList, new Configuration(context.getResources().getConfiguration())));
          }
        } else {
          // Reached for a plain color value or for XML that failed to parse. This result is not
          // cached.
          colorStateList = ContextCompat.getColorStateList(context, resId);
        }
      }

      return colorStateList;
    }
  }

  public static Drawable getDrawable(Context context, int resId) {
    return AppCompatDrawableManager.get().getDrawable(context, resId, false);
  }

  private static ColorStateList inflateColorStateList(Context context, int resId) {
    Resources resources = context.getResources();
    // One TypedValue per thread is reused across calls.
    TypedValue value = TL_TYPED_VALUE.get();
    if (value == null) {
      value = new TypedValue();
      TL_TYPED_VALUE.set(value);
    }

    // true resolves references, so value describes the final resource, not an alias to it.
    resources.getValue(resId, value, true);
    // plain color values are not color state list XML
    if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      return null;
    } else {
      ColorStateList colorStateList = null;
      XmlResourceParser parser = resources.getXml(resId);

      // Any parse failure yields null, which sends the caller to its fallback.
      try {
        colorStateList = AppCompatColorStateListInflater.createFromXml(resources, parser, context.getTheme());
      } catch (Exception e) {
        ;
      } finally {
        // Closed on every path, including a parse failure.
        parser.close();
      }

      return colorStateList;
    }
  }

  /**
   * Returns null when nothing is cached for this Context and id, or when the entry was stored
   * under another Configuration.
   */
  private static ColorStateList getCachedColorStateList(Context context, int resId) {
    synchronized (sColorStateCacheLock) {
      SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
      if (entries != null && entries.size() > 0) {
        ColorStateListCacheEntry entry = entries.get(resId);
        if (entry != null) {
          // A cached list is returned only for an equal Configuration. A stale entry is removed,
          // so the next call reinflates it.
          if (entry.configuration.equals(context.getResources().getConfiguration())) {
            return entry.value;
          }

          entries.remove(resId);
        }
      }

      return null;
    }
  }

  /**
   * configuration is a copy taken at insert time, so later changes to the Context's live
   * Configuration do not alter it.
   */
  private static final class ColorStateListCacheEntry {
    final ColorStateList value;
    final Configuration configuration;

    ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
      this.value = value;
      this.configuration = configuration;
    }
  }
}
