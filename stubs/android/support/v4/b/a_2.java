// Stand-in for the support library's ColorUtils (not served): the colour helper the colour state
// list inflater calls.
package android.support.v4.b;

public final class a_2 {

    /**
     * The color with its alpha (0..255) replaced.
     */
    public static int b(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
