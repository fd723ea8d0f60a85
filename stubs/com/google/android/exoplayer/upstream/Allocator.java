// Stand-in for ExoPlayer 1.x (not served): hands out the buffer size reads are made in.
package com.google.android.exoplayer.upstream;

public interface Allocator {

    int getIndividualAllocationLength();
}
