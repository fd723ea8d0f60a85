package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

import logging.Logger;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

public class NativeMediaPlayer extends MediaPlayer
    implements AudioStreamPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
  private static NativeMediaPlayer instance = null;
  private final String TAG = "ObNativePlayer";
  private boolean prepared = false;
  private int expectedSize;

  private AudioDownloader currentTrack;
  private AudioBuffer cache;
  private PlayerListener listener;
  private int errorPosition;

  private boolean hasError = false;

  /**
   * Server settings
   */
  private final int PORT = 5001;
  ServerSocket serverSocket;
  private String currentFileName = "";
  private boolean serverRunning = true;
  private boolean serverReady = false;
  private Handler handler;
  private HttpServerThread clientThread;

  public static final int PLAYBACK_ERROR_UNKNOWN = -1088;
  public static final int MEDIA_ERROR_GENERIC = 1000;

  // waits until the server is ready, then plays the stream
  private Runnable readyChecker = new Runnable() {
    @Override public void run() {
      try {
        if (!isServerReady()) handler.postDelayed(this, 1000);
        else {
          playStream(currentTrack.getFile().getName());
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  };

  // starts the local server
  private Runnable serverStarter = new Runnable() {
    @Override public void run() {
      try {
        startServer();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private void resetPosition() {

    errorPosition = 0;
    expectedSize = 0;
  }

  public static synchronized NativeMediaPlayer getInstance() {
    ensureInstance();
    return instance;
  }

  private NativeMediaPlayer() {
    super();
    initPlayer();
  }

  private void initPlayer() {
    setOnCompletionListener(this);
    setOnBufferingUpdateListener(this);
    setOnPreparedListener(this);
    setOnErrorListener(this);
    setAudioStreamType(AudioManager.STREAM_MUSIC);
    setLooping(true);

    handler = new Handler();
  }

  public static void ensureInstance() {
    if (instance == null) {
      instance = new NativeMediaPlayer();
    }
  }

  /**
   * Plays the stream now available in the server socket this player uses
   *
   * @param name The name of the file that will be requested
   */
  public boolean playStream(String name) {
    try {
      currentFileName = name;
      if (isServerReady()) {
        reset();
        setDataSource("http://127.0.0.1:" + PORT + "/" + name);
        prepareAsync();
        return true;
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Starts the caching and sharing functionality of the player
   * with a new track
   *
   * @param c App context
   * @param track The audio track that will be loaded to the server
   */
  public void load(Context c, AudioDownloader track) {
    try {
      if (readyChecker != null) handler.removeCallbacks(readyChecker);
      if (serverStarter != null) handler.removeCallbacks(serverStarter);

      currentTrack = track;
      setExpectedSize((int) track.getFileSize());
      cacheTrack(currentTrack);

      // check if server ready after 1 second
      handler.postDelayed(readyChecker, 1000);

      // start server
      handler.post(serverStarter);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void clear() {
    resetPosition();
    stopServer();
  }

  public void stopServer() {
    try {
      serverRunning = false;
      if (clientThread != null) clientThread.interrupt();
      if (serverSocket != null && !serverSocket.isClosed()) {
        serverSocket.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Called on track completion. Resets the positions and notifies the listener
   *
   * @param mp The player that called this listener function
   */
  public void onCompletion(MediaPlayer mp) {
    resetPosition();
    if (listener != null) listener.onCompletion();
  }

  @Override public boolean onError(MediaPlayer mp, int what, int extra) {
    prepared = false;
    hasError = true;
    setServerReady(false);
    stopServer();
    // failures while reporting the error are ignored
    try {
      if (what == MEDIA_ERROR_UNKNOWN) {
        Logger.error(TAG, "unknown media playback error");
      } else if (what == MEDIA_ERROR_SERVER_DIED) {
        Logger.error(TAG, "server connection died");
        Logger.error(TAG, "generic audio playback error");
        what = MEDIA_ERROR_GENERIC;
      } else {
        Logger.error(TAG, "generic audio playback error");
        what = MEDIA_ERROR_GENERIC;
      }

      switch (extra) {
        case MEDIA_ERROR_TIMED_OUT:
          Logger.error(TAG, "media timeout error");
          extra = MEDIA_ERROR_TIMED_OUT;
          break;
        case MEDIA_ERROR_MALFORMED:
          Logger.error(TAG, "media error, malformed");
          extra = MEDIA_ERROR_MALFORMED;
          break;
        case MEDIA_ERROR_IO:
          Logger.error(TAG, "IO media error");
          extra = MEDIA_ERROR_IO;
          break;
        case MEDIA_ERROR_UNSUPPORTED:
          Logger.error(TAG, "unsupported media content");
          extra = MEDIA_ERROR_UNSUPPORTED;
          break;
        default:
          Logger.error(TAG, "unknown playback error");
          extra = PLAYBACK_ERROR_UNKNOWN;
          break;
      }

      errorPosition = mp.getCurrentPosition();
      if (listener != null) {
        listener.onError(what, extra, errorPosition);
      }
    } catch (Exception e) { }
    return true;
  }

  public void onPrepared(MediaPlayer player) {
    prepared = true;
    hasError = false;
    if (listener != null) listener.onPrepared();
  }

  /**
   * Pauses playback and notifies the listener
   */
  public void pause() throws IllegalStateException {
    super.pause();

    if (listener != null) listener.onPaused();
  }

  /**
   * Releases the player and resets the positions
   */
  public void release() {
    prepared = false;
    resetPosition();
    super.release();
  }

  /**
   * Resets the player and marks it as not prepared
   */
  public void reset() {
    super.reset();
    prepared = false;
  }

  /**
   * Seeks to the given time if the cached share of the track reaches past it, otherwise to the start.
   *
   * @param recv Time to seek to, in milliseconds
   */
  public void seekTo(int recv) throws IllegalStateException {
    if (getCacheOffset() * getDuration() > (long) recv * getExpectedSize()) super.seekTo(recv);
    else super.seekTo(0);
  }

  /**
   * Starts playback unless the music service blocks it, notifying the listener first
   */
  public void start() throws IllegalStateException {
    if (MusicService.getInstance() != null && MusicService.getInstance().isPlaybackBlocked()) {
      return;
    }

    if (listener != null) listener.onStarted();
    // call super
    super.start();
  }


  /**
   * Stops the current player, if any, resets it
   * and decrypts the track's bytes into the in-memory cache
   *
   * @param track The track to cache
   * @throws IOException if the track cannot be read
   */
  public void cacheTrack(AudioDownloader track) throws IOException {
    currentTrack = track;
    if (isPlaying()) stop();
    reset();
    stopServer();

    // now fetch cache and write it to memory
    track.getDecryptor().setBytesWritten(0);
    track.getDecryptor().setFullyCached(false);
    cache = new AudioBuffer(getExpectedSize());

    if (getExpectedSize() != track.getFile().length()) return;

    InputStream in = null;
    try {
      in = track.openChapterStream();
      if (in == null) return;

      Cipher localCipher = track.getDecryptor().getCipher();

      byte[] arrayOfByte = new byte[1024];
      while (true) {
        try {
          int count = in.read(arrayOfByte);
          if (!(count > 0)) break;
          byte[] decrypted = localCipher.update(arrayOfByte, 0, count);
          if (decrypted != null) cache.append(decrypted);
        } catch (Exception ex) {
          break;
        }
      }
      try {
        byte[] last = localCipher.doFinal();
        if (last != null) cache.append(last);
      } catch (Exception ex) { }
    } finally {
      track.getDecryptor().setBytesWritten(cache.getLength());
      IOUtils.closeQuietly(in);
      if (cache.getLength() == track.getFileSize()) track.getDecryptor().setFullyCached(true);
      if (!hasError && listener != null) {
        listener.onLoaded();
      }
    }
  }

  @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {

  }

  public void startServer() throws Exception {
    // run the server on its own thread
    Thread localThread = new Thread() {
      public void run() {
        try {
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          stopServer();

          // The server socket
          serverSocket = new ServerSocket(PORT, 10, InetAddress.getByName("127.0.0.1"));
          serverSocket.setReuseAddress(true);
          System.out.println("TCPServer Waiting for client on port " + PORT);
          serverRunning = true;
          while (serverRunning) {
            // server is ready for connection
            setServerReady(true);

            // A socket object to maintain each client connection
            final Socket client = serverSocket.accept();
            client.setKeepAlive(true);

            // serve the client from the cache on its own thread
            final HttpServerThread thread = new HttpServerThread(client, cache, NativeMediaPlayer.this);
            clientThread = thread;
            thread.start();
          }
        } catch (Exception e) {
          setServerReady(false);
          e.printStackTrace();
        }
      }
    };
    localThread.start();
  }

  public void setExpectedSize(int expectedSize) {
    this.expectedSize = expectedSize;
  }

  public void feed(byte[] recvData) {
    cache.append(recvData);
  }

  public long getBufferedBytes() {
    return getCacheOffset();
  }

  public void setListener(PlayerListener iExtListener) {
    listener = iExtListener;
  }

  @Override public boolean isPrepared() {
    return prepared;
  }

  @Override public String getPlayerName() {
    return TAG;
  }

  public AudioDownloader getCurrentTrack() {
    return currentTrack;
  }

  public AudioBuffer getCache() {
    return cache;
  }

  public long getCacheOffset() {
    return cache.getLength();
  }

  public int getExpectedSize() {
    return expectedSize;
  }

  public boolean isReady() {
    return prepared;
  }

  public boolean isServerReady() {
    return serverReady;
  }

  public void setServerReady(boolean serverReady) {
    this.serverReady = serverReady;
  }
}
