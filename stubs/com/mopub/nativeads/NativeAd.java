// Stand-in for MoPub's nativeads.NativeAd (not served): a loaded native ad paired with the
// renderer that shows it. Only the MoPub SDK builds one, and nothing here does, so this holds
// just the members ResultPageDialog calls.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract here; MoPub's NativeAd is a concrete class.
 */
public abstract class NativeAd {

    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public abstract View createAdView(Context context, ViewGroup parent);

    public abstract void renderAdView(View view);

    public abstract void prepare(View view);

    public abstract void destroy();

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
