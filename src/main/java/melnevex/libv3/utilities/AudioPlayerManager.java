/*
 * Plays one short audio sample at a time through a single lazily created MediaPlayer owned by a
 * process-wide singleton, pausing MusicService while the sample runs and resuming it afterwards
 * only if it had been playing. play ends the previous caller's callback, records the new id and
 * callback, and startPlayback resets the player, sets the source and prepares it asynchronously.
 * The prepared listener hands the player to MusicService and starts it; the completion listener
 * detaches it, clears the id and fires onEnded. MusicService can stop the sample through
 * serviceListener, which calls stopAndClear.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileDescriptor;
import java.io.IOException;

import melnevex.lib.v3.audio.player.MusicService;

public class AudioPlayerManager {

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static AudioPlayerManager instance;
    private PlaybackCallback currentCallback;
    /**
     * -404 marks that no sample id is active, and getCurrentId returns it while idle.
     */
    private int currentId = -404;

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /**
     * onLoading fires just before preparation starts and onReady just before playback starts.
     * onEnded fires on natural completion, from stopAndClear, or when a later play call replaces
     * this callback.
     */
    public interface PlaybackCallback {
        void onReady();
        void onEnded();
        void onLoading();
    }

    /**
     * Keyed by sample id. play clears the map before adding its entry, so the map holds at most
     * one callback.
     */
    private ArrayMap<Integer, PlaybackCallback> getCallbacks() {
        if (callbacks == null) {
            callbacks = new ArrayMap<>();
        }
        return callbacks;
    }

    /**
     * reset returns the player to the idle state, which setDataSource needs before a new source
     * can be set. Any exception is only printed, and no callback reports that failure to the
     * caller.
     */
    private void startPlayback(String _sampleUrl, final PlaybackCallback callback) {
        try {
            getPlayer().reset();
            // Cleared so a flag left by an earlier sample cannot resume music after this one.
            resumeMusicAfterSample = false;
            getPlayer().setDataSource(_sampleUrl);
            callback.onLoading();
            // For an empty path, setDataSource set suppressPrepare, so this call returns without
            // preparing. The prepared listener then never fires, and the caller stays at
            // onLoading.
            getPlayer().prepareAsync();
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if(MusicService.getInstance() != null ) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, serviceListener);
                    }
                    // Read before pausePlayback below; once the music is paused, isPlaying would
                    // report false and the music would never be resumed.
                    resumeMusicAfterSample = (MusicService.getInstance() != null) && MusicService.getInstance().isPlaying();
                    MusicService.pausePlayback();
                    callback.onReady();
                    mediaPlayer.start();
                }
            });
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(MusicService.getInstance() != null ) {
                        MusicService.getInstance().setSamplePlayer(null, serviceListener);
                    }
                    // Clearing currentId here makes getCurrentId report nothing playing.
                    getCallbacks().remove(currentId);
                    currentId = -404;
                    // Music is resumed only if it was playing when the sample was prepared.
                    if (resumeMusicAfterSample) {
                        resumeMusicAfterSample = false;
                        MusicService.resumePlayback();
                    }
                    callback.onEnded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initialiser runs when the object is built, so getCallbacks normally finds the map
     * already present.
     */
    private ArrayMap<Integer, PlaybackCallback> callbacks = new ArrayMap<>();

    private MediaPlayer player;

    /**
     * Builds the player on the first call, or after release has set it to null. The subclass
     * intercepts a null or empty source instead of passing it to the framework, and the next
     * prepare or prepareAsync clears the flag and returns without preparing.
     */
    public MediaPlayer getPlayer() {
        if(player == null) {
            player = new MediaPlayer() {
                @Override
                public void prepare() throws IOException, IllegalStateException {
                    if (suppressPrepare) {
                        suppressPrepare = false;
                        return;
                    } else {
                        super.prepare();
                    }
                }

                @Override
                public void prepareAsync() throws IllegalStateException {
                    if (suppressPrepare) {
                        suppressPrepare = false;
                        return;
                    } else {
                        super.prepareAsync();
                    }
                }

                @Override
                public void setDataSource(Context context, Uri uri)
                        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
                    if (uri == null) {
                        suppressPrepare = true;
                    } else {
                        suppressPrepare = false;
                        super.setDataSource(context, uri);
                    }
                }

                @Override
                public void setDataSource(FileDescriptor fd)
                        throws IOException, IllegalArgumentException, IllegalStateException {
                    if (fd == null) {
                        suppressPrepare = true;
                    } else {
                        suppressPrepare = false;
                        super.setDataSource(fd);
                    }
                }

                @Override
                public void setDataSource(String path)
                        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
                    // Records the path as a Crashlytics custom key before the empty check, so
                    // crash reports also show empty paths.
                    FirebaseCrashlytics.getInstance().setCustomKey("Play Sample", "Path : " + path);
                    if (TextUtils.isEmpty(path)) {
                        suppressPrepare = true;
                    } else {
                        suppressPrepare = false;
                        super.setDataSource(path);
                    }
                }
            };
        }
        return player;
    }

    // Set when a missing or empty data source was given, so the next prepare call is skipped.
    private boolean suppressPrepare = false;

    // Set when MusicService was playing as the sample was prepared, so it is resumed on completion.
    private boolean resumeMusicAfterSample = false;

    /**
     * The previous callback gets onEnded even if its sample already completed, because
     * currentCallback is only replaced and never cleared.
     */
    public void play(String _sampleUrl, int id, final PlaybackCallback callback) {
        if(currentCallback != null)
        {
            currentCallback.onEnded();
        }

        currentCallback = callback;
        getPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Drops any older id, so only the new id's callback can be removed or notified later.
        getCallbacks().clear();
        getCallbacks().put(id, callback);
        startPlayback(_sampleUrl, callback);
        // Preparation is asynchronous, so this assignment happens before the completion listener
        // can read currentId.
        currentId = id;
    }

    /**
     * Handed to MusicService together with the sample player, so the service can ask for the
     * sample to be stopped.
     */
    private MusicService.MusicServiceCallback serviceListener = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopAndClear();
        }
    };

    /**
     * After release, the next getPlayer call builds a fresh player, and the next startPlayback
     * attaches new listeners to it.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Does nothing if no player exists. It fires no callback and leaves currentId unchanged.
     */
    public void stopAndReset() {
        if (player != null) {
            player.stop();
            player.reset();
        }
    }

    /**
     * Acts only while the sample is actually playing; a call during preparation does nothing.
     * Unlike the completion path, it does not resume MusicService.
     */
    public void stopAndClear() {
        if (getPlayer() != null && getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
            if (!getCallbacks().isEmpty() && getCallbacks().get(currentId) != null) {
                getCallbacks().get(currentId).onEnded();
                getCallbacks().remove(currentId);
            }
            currentId = -404;
        }
    }

    public int getCurrentId() {
        return currentId;
    }
}
