// Stand-in for the support library's FragmentTransaction (not served): hands on to a platform
// FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class o {
    private final FragmentTransaction transaction;

    o(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public o add(g fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    public o remove(g fragment) {
        transaction.remove(fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
