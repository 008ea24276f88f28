package co.jalvanor.vpn.ui;

/**
 * Binds the result code when created so HomeActivity.connect gets it when the runnable runs later.
 */
final class HomeConnectRunnable implements Runnable {
    private final HomeActivity activity;
    private final int resultCode;

    private HomeConnectRunnable(HomeActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    public static Runnable create(HomeActivity activity, int resultCode) {
        return new HomeConnectRunnable(activity, resultCode);
    }

    @Override
    public void run() {
        activity.connect(resultCode);
    }
}
