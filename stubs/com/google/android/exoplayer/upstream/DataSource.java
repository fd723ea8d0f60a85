// Stand-in for ExoPlayer 1.x (not served): a source of bytes, opened at a DataSpec's position.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    /** Returns the number of bytes from the position to the end, or -1 when that is not known. */
    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the input. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;
}
