// Stand-in for ExoPlayer 1.x (not served): a source of media; here it hands the platform player the bytes to play.
package com.google.android.exoplayer;

import android.media.MediaDataSource;

import java.io.IOException;

public interface SampleSource {

    /** Checks the media format and gives the media's bytes as android.media.MediaPlayer reads them. */
    MediaDataSource openMediaDataSource() throws IOException, InterruptedException;
}
