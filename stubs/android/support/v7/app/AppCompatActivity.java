// Stand-in for the support library's AppCompatActivity (not served): the platform Activity, with the
// support names the app calls handing on to the platform's action bar and fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.l;

public class AppCompatActivity extends Activity {

    /**
     * The action bar of the window; the theme decides whether there is one.
     */
    public a d() {
        return new a(getActionBar());
    }

    public l getSupportFragmentManager() {
        return new l(getFragmentManager());
    }
}
