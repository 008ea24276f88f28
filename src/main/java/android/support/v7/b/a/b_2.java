package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.h;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b_2 {
  private static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
  private static final WeakHashMap<Context, SparseArray<a_2>> b = new WeakHashMap<>(0);
  private static final Object c = new Object();

  /**
   * From API 23 the platform inflates the list. Below that, the per-Context cache is checked
   * first, then the resource is parsed, then the fallback is used.
   */
  public static ColorStateList a(Context context, int i) {
    if (Build.VERSION.SDK_INT >= 23) {
      return context.getColorStateList(i);
    } else {
      ColorStateList inflated = d(context, i);
      ColorStateList colorStateList = inflated;
      if (inflated == null) {
        inflated = c(context, i);
        colorStateList = inflated;
        if (inflated != null) {
          // c guards the WeakHashMap, which is not thread-safe. Context keys are weak, so entries
          // go away once the Context is collected.
          synchronized (c) {
            SparseArray<a_2> entries = b.get(context);
            if (entries == null) {
              entries = new SparseArray<>();
              b.put(context, entries);
            }

            // Storing the Configuration lets d drop this entry after a configuration change.
            entries.append(i, new a_2(inflated, new Configuration(context.getResources().getConfiguration())));
          }
          colorStateList = inflated;
        } else {
          colorStateList = android.support.v4.a.a_2.b(context, i);
        }
      }

      return colorStateList;
    }
  }

  public static Drawable b(Context context, int i) {
    return h.a().a(context, i, false);
  }

  private static ColorStateList c(Context context, int i) {
    Resources resources = context.getResources();
    // One TypedValue per thread is reused across calls.
    TypedValue value = a.get();
    if (value == null) {
      value = new TypedValue();
      a.set(value);
    }

    resources.getValue(i, value, true);
    // plain color values (types 28..31) are not color state list XML
    if (value.type >= 28 && value.type <= 31) {
      return null;
    } else {
      ColorStateList colorStateList = null;
      resources = context.getResources();
      XmlResourceParser parser = resources.getXml(i);

      // Any parse failure yields null, which sends the caller to its fallback.
      try {
        colorStateList = android.support.v7.b.a.a_2.a(resources, parser, context.getTheme());
      } catch (Exception e) {
        ;
      } finally {
        parser.close();
      }

      return colorStateList;
    }
  }

  private static ColorStateList d(Context context, int i) {
    synchronized (c) {
      SparseArray<a_2> entries = b.get(context);
      if (entries != null && entries.size() > 0) {
        a_2 entry = entries.get(i);
        if (entry != null) {
          // A cached list is returned only for an equal Configuration. A stale entry is removed,
          // so the next call reinflates it.
          if (entry.b.equals(context.getResources().getConfiguration())) {
            return entry.a;
          }

          entries.remove(i);
        }
      }

      return null;
    }
  }

  private static final class a_2 {
    final ColorStateList a;
    final Configuration b;

    a_2(ColorStateList colorStateList, Configuration configuration) {
      this.a = colorStateList;
      this.b = configuration;
    }
  }
}
