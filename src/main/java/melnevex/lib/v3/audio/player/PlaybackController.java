/*
 * Operations a playback backend offers to the rest of the player. They cover loading a model with
 * a timer accuracy and a duration, transport controls, volume and mute, a playback range and
 * seeking, moving through a queue, and registering MusicService.PlaybackState listeners.
 */
package melnevex.lib.v3.audio.player;

import melnevex.lib.v3.audio.player.model.AudioDownloader;

public interface PlaybackController {

    void load(AudioDownloader model, int timerAccuracy, int duration);

    void clear();

    void post(Runnable runnable);

    void setVolume(int percentMute);

    void prepare();

    void play();

    void pause();

    void stop();

    void addListener(MusicService.PlaybackState listener);

    void setRange(long startWindowOffset, long endWindowOffset);

    void next();

    void previous();

    void shuffle();

    void repeat();

    void seekTo(int mpos, int seekvolume);

    void reset();

    void resume();

    void mute();

    void unmute();
}
