package co.jalvanor.vpn.ui;

/**
 * Binds the value when created so HomeActivity.connect gets it when the runnable runs later.
 */
final class HomeDelayedRunnable implements Runnable {
    private final HomeActivity activity;
    private final int value;

    private HomeDelayedRunnable(HomeActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    public static Runnable create(HomeActivity activity, int value) {
        return new HomeDelayedRunnable(activity, value);
    }

    @Override
    public void run() {
        activity.connect(value);
    }
}
