// Stand-in for MoPub's mobileads.MoPubErrorCode (not served): the codes a banner can fail with.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    NO_FILL,
    NETWORK_NO_FILL,
    WARMUP,
    SERVER_ERROR,
    NETWORK_TIMEOUT,
    NETWORK_INVALID_STATE,
    NO_CONNECTION
}
