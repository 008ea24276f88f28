// Stand-in for the support library's FragmentManager (not served): hands on to the activity's
// platform FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class l {
    private final FragmentManager fragmentManager;

    public l(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public o beginTransaction() {
        return new o(fragmentManager.beginTransaction());
    }

    /**
     * Every fragment the app adds is a g.
     */
    public g findFragmentByTag(String tag) {
        return (g) fragmentManager.findFragmentByTag(tag);
    }
}
