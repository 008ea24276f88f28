/*
 * Runnable built by create that forwards run to onResumeEntry on the HomeActivity it holds a final
 * reference to.
 */
package co.jalvanor.vpn.ui;

final class HomeResumeRunnable implements Runnable {
    private final HomeActivity activity;

    private HomeResumeRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeResumeRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.onResumeEntry();
    }
}
