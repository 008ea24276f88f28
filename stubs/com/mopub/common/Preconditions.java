// Stand-in for MoPub's common.Preconditions (not served): argument checks.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public static final class NoThrow {
        private NoThrow() {
        }

        /**
         * Logs instead of throwing; returns whether the reference was set.
         */
        public static boolean checkNotNull(Object reference, String errorMessage) {
            if (reference == null) {
                MoPubLog.d(errorMessage);
                return false;
            }
            return true;
        }
    }
}
