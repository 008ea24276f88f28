/*
 * Runnable built by create that forwards run to iconClicked on its HomeActivity; the private
 * constructor forces callers through create.
 */
package co.jalvanor.vpn.ui;

final class HomeIconClickRunnable implements Runnable {
    private final HomeActivity activity;

    private HomeIconClickRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeIconClickRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.iconClicked();
    }
}
