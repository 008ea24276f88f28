// Stand-in for the support library's AppCompatDrawableManager (not served): hands on to the
// platform Context for drawables.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    private static final AppCompatDrawableManager INSTANCE = new AppCompatDrawableManager();

    public static AppCompatDrawableManager get() {
        return INSTANCE;
    }

    /**
     * The platform loads every kind of drawable resource, so failIfNotKnown changes nothing here.
     */
    public Drawable getDrawable(Context context, int id, boolean failIfNotKnown) {
        // Unlike the support library, this adds no tint and no vector loading for older platforms;
        // the platform drawable comes back as is.
        return context.getDrawable(id);
    }
}
