// Stand-in for ExoPlayer 1.x (not served): the audio renderer; decoding and output are left to android.media.MediaPlayer.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    private final SampleSource source;

    public MediaCodecAudioTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    SampleSource getSource() {
        return source;
    }
}
