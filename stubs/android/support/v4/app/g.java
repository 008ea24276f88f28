// Stand-in for the support library's Fragment (not served): a platform fragment whose lifecycle
// calls the support names that the app's fragments override.
package android.support.v4.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.d;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Built on the platform DialogFragment so that d, the bottom-sheet dialog fragment, can be both a g
 * and a platform dialog fragment. Any other g is a plain fragment and shows no dialog.
 */
public class g extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform would put a fragment added without a container into a dialog.
        if (!(this instanceof d)) {
            setShowsDialog(false);
        }
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        e();
    }

    @Override
    public void onResume() {
        super.onResume();
        r();
    }

    @Override
    public void onPause() {
        super.onPause();
        s();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        t();
    }

    /**
     * Creates the fragment's view; none by default.
     */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void e() {
    }

    public void r() {
    }

    public void s() {
    }

    public void t() {
    }

    public final Context i() {
        return getContext();
    }

    public final Activity j() {
        return getActivity();
    }
}
