// Stand-in for the support library's AppCompatDrawableManager (not served): hands on to the
// platform Context for drawables.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class h {
    private static final h a = new h();

    public static h a() {
        return a;
    }

    /**
     * The platform loads every kind of drawable resource, so failIfNotKnown changes nothing here.
     */
    public Drawable a(Context context, int id, boolean failIfNotKnown) {
        return context.getDrawable(id);
    }
}
