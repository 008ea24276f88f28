// Stand-in for the design library's BottomSheetBehavior (not served): the state of a c_2 sheet view,
// kept in the sheet's layout height.
package android.support.design.widget;

import android.view.View;
import android.view.ViewGroup;

public class BottomSheetBehavior {
    private final View sheet;

    BottomSheetBehavior(View sheet) {
        this.sheet = sheet;
    }

    public static BottomSheetBehavior b(View sheet) {
        return new BottomSheetBehavior(sheet);
    }

    /**
     * 3 (expanded) gives the sheet the window's full height; any other state leaves it at the
     * height of its content.
     */
    public void b(int state) {
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = state == 3 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        sheet.setLayoutParams(params);
    }
}
