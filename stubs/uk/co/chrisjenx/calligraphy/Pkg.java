// Stand-in for a helper kept beside the Calligraphy library (not served; not part of
// Calligraphy 2.3.0): nothing in its callers tells what it does, so it records the call.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.util.Log;

public class Pkg {
    public static void ch(Context context) {
        Log.d("Pkg", "ch(" + context + ")");
    }
}
