// Stand-in for MoPub's nativeads.NativeErrorCode (not served): the codes a native ad can fail with.
package com.mopub.nativeads;

public enum NativeErrorCode {
    UNSPECIFIED,
    NETWORK_INVALID_REQUEST,
    NETWORK_INVALID_STATE,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    CONNECTION_ERROR,
    SERVER_ERROR_RESPONSE_CODE,
    NATIVE_RENDERER_CONFIGURATION_ERROR,
    NATIVE_ADAPTER_CONFIGURATION_ERROR,
    NATIVE_ADAPTER_NOT_FOUND
}
