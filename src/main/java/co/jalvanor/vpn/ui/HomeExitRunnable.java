/*
 * Runnable that calls exitFlow on the HomeActivity passed to create, keeping a reference to that
 * activity for as long as it is held.
 */
package co.jalvanor.vpn.ui;

final class HomeExitRunnable implements Runnable {
    private final HomeActivity activity;

    private HomeExitRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeExitRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.exitFlow();
    }
}
