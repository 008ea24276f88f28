/*
 * Runnable built by create that forwards run to sitesImport on its HomeActivity; each call to
 * create makes a new instance.
 */
package co.jalvanor.vpn.ui;

final class HomeSitesImportRunnable implements Runnable {
    private final HomeActivity activity;

    private HomeSitesImportRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeSitesImportRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.sitesImport();
    }
}
