// Stand-in for MoPub's nativeads.ImpressionInterface (not served): what an ad tells about when its
// impression counts.
package com.mopub.nativeads;

import android.view.View;

interface ImpressionInterface {
    int getImpressionMinPercentageViewed();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
