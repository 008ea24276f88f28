// Stand-in for the support library's ColorUtils (not served): the colour helper the colour state
// list inflater calls.
package android.support.v4.graphics;

public final class ColorUtils {

    /**
     * The color with its alpha (0..255) replaced.
     */
    public static int setAlphaComponent(int color, int alpha) {
        // Unchecked alpha; the library throws outside 0..255.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
