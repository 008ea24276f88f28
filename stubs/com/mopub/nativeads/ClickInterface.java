// Stand-in for MoPub's nativeads.ClickInterface (not served).
package com.mopub.nativeads;

import android.view.View;

interface ClickInterface {
    void handleClick(View view);
}
