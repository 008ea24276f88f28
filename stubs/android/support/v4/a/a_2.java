// Stand-in for the support library's ContextCompat (not served): hands on to the platform Context.
package android.support.v4.a;

import android.content.Context;
import android.content.res.ColorStateList;

public class a_2 {

    public static ColorStateList b(Context context, int id) {
        return context.getColorStateList(id);
    }
}
