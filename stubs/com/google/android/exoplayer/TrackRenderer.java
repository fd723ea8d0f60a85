// Stand-in for ExoPlayer 1.x (not served): a renderer handed to ExoPlayer.prepare(); it names the source the player plays.
package com.google.android.exoplayer;

public abstract class TrackRenderer {

    abstract SampleSource getSource();
}
