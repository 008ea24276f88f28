// Stand-in for the design library's BottomSheetDialogFragment (not served): the platform
// DialogFragment (under g), showing its content in a c_2 bottom sheet.
package android.support.design.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.o;

public class d extends g {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        c_2 dialog = new c_2(getActivity(), getTheme());
        // setStyle is never called, so the style is always the normal one.
        a(dialog, STYLE_NORMAL);
        return dialog;
    }

    /**
     * Sets up the new dialog; the normal style needs nothing more.
     */
    public void a(Dialog dialog, int style) {
    }

    public Dialog c() {
        return getDialog();
    }

    public void b() {
        dismiss();
    }

    public int a(o transaction, String tag) {
        return transaction.add(this, tag).commit();
    }
}
