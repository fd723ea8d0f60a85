/*
 * Lazily created singleton that forwards playback calls to one AudioStreamPlayer, which
 * createPlayer takes from the ExoAudioPlayer singleton. Callers first call load with a context, a
 * downloader model and a listener. Later calls such as start, pause, seekTo and the position
 * queries pass straight through to that player. writeChunk hands newly arrived audio bytes to the
 * player while a partly downloaded file is being streamed.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.os.CountDownTimer;

import melnevex.lib.v3.audio.player.model.AudioDownloader;

public class AudioPlayerManager{
    
    private static AudioPlayerManager instance;
    private AudioStreamPlayer player;
    private AudioDownloader model;
    private Context context;
    private boolean active;
    private int seekPosition;
    
    private AudioPlayerManager(){
        initPlayer();
    }
    
    public static AudioPlayerManager getInstance() {
        
        if(instance == null){
            instance = new AudioPlayerManager();
        }
        return instance;
    }
    
    /**
     * The listener is set before player.load so that callbacks raised by the new load, such as
     * onLoaded or onPrepared, reach this listener and not the previous one.
     */
    public void load(Context context, AudioDownloader model, PlayerListener listener) {
        this.context = context;
        this.model = model;
        player.setListener(listener);
        player.load(context, model);
    }
    
    private void initPlayer() {
        player = createPlayer();
    }
    
    private CountDownTimer sleepTimer;

    private AudioStreamPlayer createPlayer() {
        return ExoAudioPlayer.getInstance();
    }
    
    
    public void clearPlayer() {
        player.clear();
    }
    
    public AudioDownloader getModel() {
        return model;
    }
    
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }
    
    public int getDuration() {
        return player.getDuration();
    }
    
    public String getPlayerName() {
        return player.getPlayerName();
    }
    
    public boolean isPlaying() {
        return player.isPlaying();
    }
    
    public boolean canPause() {
        return player.isPrepared();
    }
    
    public void pause() {
        player.pause();
    }
    
    public void release() {
        player.release();
    }
    
    public void seekTo(int mposition) {
        player.seekTo(mposition);
    }
    
    public void start() {
        player.start();
    }
    
    public void stop() {
        player.stop();
    }

    /**
     * Passes the bytes unchanged to the player's feed, which appends them to the file being
     * streamed; it relies on a streaming load having been done first.
     */
    public void writeChunk(byte[] raw) {
        player.feed(raw);
    }

    public long getBufferedLength() {
        return player.getBufferedBytes();
    }
}
