// Stand-in for ExoPlayer 1.x (not served): a container-format extractor; here only sniff() is asked, the platform player demuxes.
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface Extractor {

    void init(ExtractorOutput output);

    boolean sniff(ExtractorInput input) throws IOException, InterruptedException;

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;

    void seek();
}
