package co.jalvanor.ads;

/**
 * Hears an ad's lifecycle, told by placement and ad type (for example "ai" for interstitials).
 */
public interface AdEventListener {
    void onAdLoaded(String placement, String adType);

    void onAdOpened(String placement, String adType);

    void onAdClosed(String placement, String adType);

    /**
     * Gets no error detail, only the placement and the ad type.
     */
    void onAdFailed(String placement, String adType);
}
