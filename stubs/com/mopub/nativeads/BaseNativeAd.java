// Stand-in for MoPub's nativeads.BaseNativeAd (not served): the base of native ads; a() reports an
// impression and b() a click to the ad's event listener.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    private NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    protected final void a() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }

    protected final void b() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdClicked();
        }
    }

    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }
}
