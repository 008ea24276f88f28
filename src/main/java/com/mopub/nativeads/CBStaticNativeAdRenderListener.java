/*
 * Callback that receives the wrapped view holder and ad holder after a native ad has been
 * rendered.
 */
package com.mopub.nativeads;

public interface CBStaticNativeAdRenderListener {

    void onAdRendered(CBStaticNativeViewHolder viewHolder, CBStaticNativeAdHolder adHolder);

}
