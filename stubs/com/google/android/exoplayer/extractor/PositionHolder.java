// Stand-in for ExoPlayer 1.x (not served): the byte position an extractor asks to continue reading from.
package com.google.android.exoplayer.extractor;

public final class PositionHolder {

    public long position;
}
