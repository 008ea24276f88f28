// Stand-in for the support library's R (not served): hands on the app's own values, which
// res/values/attrs.xml declares (the ColorStateListItem styleable and the alpha attr).
package android.support.v7.appcompat;

public final class R {

    public static final class attr {
        public static final int alpha = com.softevolution.vpning.R.attr.alpha;
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = com.softevolution.vpning.R.styleable.ColorStateListItem;
        public static final int ColorStateListItem_alpha = com.softevolution.vpning.R.styleable.ColorStateListItem_alpha;
        public static final int ColorStateListItem_android_alpha = com.softevolution.vpning.R.styleable.ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_android_color = com.softevolution.vpning.R.styleable.ColorStateListItem_android_color;
    }
}
