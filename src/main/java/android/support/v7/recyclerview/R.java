package android.support.v7.recyclerview;

public final class R {

  /**
   * Each int[] lists attribute resource IDs. Each Name_attr constant is that attribute's index in
   * the array and in the TypedArray obtained with it.
   */
  public static final class styleable {
    /**
     * Changing an array's order or length requires updating every index constant that refers to
     * it.
     */
    public static final int[] FontFamily = new int[]{2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205};
    public static final int[] FontFamilyFont = new int[]{2130772206, 2130772207, 2130772208};
    /**
     * For example, FontFamilyFont_font = 1 selects FontFamilyFont[1] = 2130772207.
     */
    public static final int FontFamilyFont_font = 1;
    public static final int FontFamilyFont_fontStyle = 0;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
    /**
     * Indices 0 and 1 hold the android: attributes, matching RecyclerView_android_orientation and
     * RecyclerView_android_descendantFocusability.
     */
    public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259, 2130772260};
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 6;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 4;
    /**
     * RecyclerView_spanCount = 3 selects RecyclerView[3] = 2130772253.
     */
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;
  }

  /**
   * These are plain resource IDs, not indices, unlike the constants in styleable.
   */
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131296346;
    public static final int compat_button_inset_vertical_material = 2131296347;
    public static final int compat_button_padding_horizontal_material = 2131296348;
    public static final int compat_button_padding_vertical_material = 2131296349;
    public static final int compat_control_corner_material = 2131296350;
    public static final int fastscroll_default_thickness = 2131296384;
    public static final int fastscroll_margin = 2131296385;
    public static final int fastscroll_minimum_range = 2131296386;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296394;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296395;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296396;
    public static final int notification_action_icon_size = 2131296397;
    public static final int notification_action_text_size = 2131296398;
    public static final int notification_big_circle_margin = 2131296399;
    public static final int notification_content_margin_start = 2131296282;
    public static final int notification_large_icon_height = 2131296400;
    public static final int notification_large_icon_width = 2131296401;
    public static final int notification_main_column_padding_top = 2131296283;
    public static final int notification_media_narrow_margin = 2131296284;
    public static final int notification_right_icon_size = 2131296402;
    public static final int notification_right_side_padding_top = 2131296280;
    public static final int notification_small_icon_background_padding = 2131296403;
    public static final int notification_small_icon_size_as_large = 2131296404;
    public static final int notification_subtext_size = 2131296405;
    public static final int notification_top_pad = 2131296406;
    public static final int notification_top_pad_large_text = 2131296407;
  }
}
