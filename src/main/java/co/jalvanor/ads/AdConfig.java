package co.jalvanor.ads;

/**
 * One ad placement: its name, the ad unit it requests and whether it is shown.
 */
public abstract class AdConfig {
    /**
     * Name passed to AdEventListener with every event of this ad.
     */
    public abstract String getPlacement();

    public abstract String getAdUnitId();

    public abstract boolean isEnabled();

    /**
     * Whether the ad's container is hidden once the ad is opened.
     */
    public boolean hideOnOpen() {
        return false;
    }
}
