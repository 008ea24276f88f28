/*
 * Runnable that calls proceedAfterAdClosed on the HomeActivity it was built with; the constructor
 * is private, so instances come only from create.
 */
package co.jalvanor.vpn.ui;

final class HomeAdClosedRunnable implements Runnable {
    private final HomeActivity activity;

    private HomeAdClosedRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeAdClosedRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.proceedAfterAdClosed();
    }
}
