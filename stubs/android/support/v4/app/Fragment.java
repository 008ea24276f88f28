// Stand-in for the support library's Fragment (not served): a platform fragment, so the app's
// fragments override the platform's lifecycle methods.
package android.support.v4.app;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;

/**
 * Built on the platform DialogFragment so that BottomSheetDialogFragment can be both a Fragment
 * and a platform dialog fragment. Any other Fragment is a plain fragment and shows no dialog.
 */
public class Fragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform would put a fragment added without a container into a dialog.
        if (!(this instanceof BottomSheetDialogFragment)) {
            setShowsDialog(false);
        }
    }
}
