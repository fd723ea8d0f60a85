package melnevex.lib.v3.audio.player;

import android.content.Context;

import melnevex.lib.v3.audio.player.model.AudioDownloader;

public interface AudioStreamPlayer {

  public void load(Context applicationContext, AudioDownloader track);

  public void feed(byte[] recvData);

  public boolean isPrepared();

  public void clear();

  /**
   * Primary function to call for playback start
   */
  void start();

  /**
   * Primary function to call for stopping playback
   */
  void stop();

  void pause();

  void release();

  void seekTo(int recv);

  void setListener(PlayerListener iExtListener);

  String getPlayerName();

  int getCurrentPosition();

  int getDuration();

  long getBufferedBytes();

  boolean isPlaying();
}
