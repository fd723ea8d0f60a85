// Stand-in for ExoPlayer 1.x (not served): maps a time to a byte position in the input.
package com.google.android.exoplayer.extractor;

public interface SeekMap {

    boolean isSeekable();

    long getPosition(long timeUs);
}
