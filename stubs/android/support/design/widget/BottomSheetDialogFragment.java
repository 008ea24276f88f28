// Stand-in for the design library's BottomSheetDialogFragment (not served): the platform
// DialogFragment (under Fragment), showing its content in a BottomSheetDialog.
package android.support.design.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class BottomSheetDialogFragment extends Fragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), getTheme());
        // setStyle is never called, so the style is always the normal one.
        setupDialog(dialog, STYLE_NORMAL);
        return dialog;
    }

    /**
     * Sets up the new dialog; the normal style needs nothing more.
     */
    public void setupDialog(Dialog dialog, int style) {
    }

    public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(this, tag).commit();
    }
}
