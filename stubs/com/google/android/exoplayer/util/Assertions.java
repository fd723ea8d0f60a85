// Stand-in for ExoPlayer 1.x (not served): state checks that throw IllegalStateException.
package com.google.android.exoplayer.util;

public final class Assertions {

    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
