// Stand-in for the support library's R (not served): hands on the app's own values, which
// res/values/attrs.xml declares (the ColorStateListItem styleable and the alpha attr).
package android.support.v7.a;

import com.softevolution.vpning.R;

public final class a_2 {

    public static final class a_3 {
        public static final int alpha = R.attr.alpha;
    }

    public static final class j {
        public static final int[] ColorStateListItem = R.styleable.ColorStateListItem;
        public static final int ColorStateListItem_alpha = R.styleable.ColorStateListItem_alpha;
        public static final int ColorStateListItem_android_alpha = R.styleable.ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_android_color = R.styleable.ColorStateListItem_android_color;
    }
}
