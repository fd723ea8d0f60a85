package melnevex.lib.v3.audio;

import melnevex.lib.data.ui.AudioPlayer;

public interface AudioPlayerListener {
    void onStart(AudioPlayer player);

    void onPause(AudioPlayer player);

    void onError(AudioPlayer player, int code);

    void onStop(AudioPlayer player);

    void onComplete(AudioPlayer player);
}
