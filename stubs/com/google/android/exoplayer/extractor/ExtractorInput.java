// Stand-in for ExoPlayer 1.x (not served): the input an extractor looks at.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface ExtractorInput {

    /** Copies the next length bytes after the peek position, without consuming them; EOFException past the end. */
    void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;
}
