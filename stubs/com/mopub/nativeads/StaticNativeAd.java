// Stand-in for MoPub's nativeads.StaticNativeAd (not served): a native ad made of a title, text,
// call to action and image urls, with extras.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public abstract class StaticNativeAd extends BaseNativeAd {
    /**
     * Package-private with no setters, unlike MoPub's setTitle and the like.
     */
    String title;
    String text;
    String callToAction;
    String mainImageUrl;
    String iconImageUrl;
    String privacyInformationIconImageUrl;
    private final Map<String, Object> extras = new HashMap<>();

    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final String getMainImageUrl() {
        return mainImageUrl;
    }

    public final String getIconImageUrl() {
        return iconImageUrl;
    }

    public final String getPrivacyInformationIconImageUrl() {
        return privacyInformationIconImageUrl;
    }

    public final void addExtra(String key, Object value) {
        extras.put(key, value);
    }

    public final Object getExtra(String key) {
        return extras.get(key);
    }
}
