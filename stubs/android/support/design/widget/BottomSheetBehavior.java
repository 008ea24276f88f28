// Stand-in for the design library's BottomSheetBehavior (not served): the state of a BottomSheetDialog's
// sheet view, kept in the sheet's layout height.
package android.support.design.widget;

import android.view.View;
import android.view.ViewGroup;

public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;

    private final View sheet;

    BottomSheetBehavior(View sheet) {
        this.sheet = sheet;
    }

    /**
     * Takes any view; the library throws outside a CoordinatorLayout.
     */
    public static BottomSheetBehavior from(View sheet) {
        return new BottomSheetBehavior(sheet);
    }

    /**
     * STATE_EXPANDED gives the sheet the window's full height; any other state leaves it at the
     * height of its content.
     */
    public void setState(int state) {
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = state == STATE_EXPANDED ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.setLayoutParams(params);
    }
}
