package melnevex.lib.v3.audio.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import config.AppConfig;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioDownloadListener;
import melnevex.lib.v3.audio.AudioPlayerListener;
import melnevex.lib.v3.audio.ChapterInfo;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

/**
 * The audio-book player service: plays the chapters of the current AudioBook one after the other
 * through an android.media.MediaPlayer, in the foreground while it plays, and tells its listeners
 * (the player screen, the sleep timer) what happens.
 * <p>
 * The store screens play samples with a MediaPlayer of their own. They hand it to the service
 * while it plays (setSamplePlayer, with null when it ends), pause the book before a sample starts
 * and resume it afterwards if it was playing. If the book is started while
 * a sample plays, the service stops the sample and tells the screen through its
 * MusicServiceCallback.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener {

    private static final String CHANNEL_ID = "audio_playback";
    private static final int NOTIFICATION_ID = 7301;
    private static final long PROGRESS_INTERVAL = 1000L;

    private static MusicService instance;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaybackListener> listeners = new ArrayList<>();

    private MediaPlayer player;
    private AudioBook audioBook;
    private List<ChapterInfo> chapters = new ArrayList<>();
    private List<AudioDownloader> playlist = new ArrayList<>();
    private int currentIndex = -1;
    private PlaybackState state = PlaybackState.IDLE;
    /** Whether prepared audio starts at once (a chapter change while playing) or waits. */
    private boolean playWhenPrepared;
    private int pendingSeekMillis;
    private boolean autoPlayNext = true;
    /** The speed the player screen chose; every chapter plays at it. */
    private float speed = 1F;
    private boolean sleepTimerFinished;
    private AudioDownloadListener downloadListener;

    private MediaPlayer samplePlayer;
    private MusicServiceCallback sampleCallback;

    /**
     * The state of the book playback, as the listeners receive it.
     */
    public enum PlaybackState {
        IDLE,
        PREPARING,
        PLAYING,
        PAUSED,
        STOPPED,
        COMPLETED,
        ERROR
    }

    /**
     * Told by the service when the book playback stops the screen's sample.
     */
    public interface MusicServiceCallback {

        void onStopRequested();
    }

    /**
     * Events of the book playback, for the player screen and the sleep timer.
     */
    public interface PlaybackListener {

        void onServiceConnected();

        void onPlaylistChanged();

        void onPrepared();

        void onPlay();

        void onPause();

        void onStop();

        void onNext();

        void onPrevious();

        /**
         * Each second while playing: the position and the duration of the chapter, in ms.
         */
        void onProgress(long current, long duration);

        void onSeekComplete();

        void onBufferingStart();

        void onBufferingEnd();

        void onTrackCompleted();

        /**
         * The MediaPlayer error code and the extra code.
         */
        void onError(int errorCode, int bufferedPercent);

        void onStateChanged(PlaybackState state);

        void onRelease();

        // Declared for the listeners that take these events; the service produces neither.

        default void onAction(Runnable action) {
        }

        default void onNoiseChanged(int noise) {
        }

        /**
         * A chapter of the playlist is downloading: the chapter, its index in the playlist and
         * its downloaded percent.
         */
        void onDownloadProgress(AudioDownloader track, int currentIndex, int downloadStatus);
    }

    public class LocalBinder extends Binder {

        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * The running service, or null when none runs.
     */
    public static MusicService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        melnevex.lib.v3.audio.AudioDownloader.getInstance().addObserver(downloadObserver);
        AnalyticsBus.getInstance().addObserver(headsetObserver);
        ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtonIntent());
    }

    /** The headset button reaches RemoteControlReceiver, which posts it on the bus. */
    private PendingIntent mediaButtonIntent() {
        return PendingIntent.getBroadcast(this, RemoteControlReceiver.PENDING_REQUEST_CODE,
                new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(this, RemoteControlReceiver.class), PendingIntent.FLAG_IMMUTABLE);
    }

    /** A headset button press plays or pauses the book, as the play button does. */
    private final Observer headsetObserver = new Observer() {
        @Override
        public void update(Observable bus, Object event) {
            if (event instanceof AnalyticEvent && ((AnalyticEvent) event).getEventType() == AnalyticEvent.HEADSET_BUTTON) {
                togglePlayback();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        melnevex.lib.v3.audio.AudioDownloader.getInstance().removeObserver(downloadObserver);
        AnalyticsBus.getInstance().deleteObserver(headsetObserver);
        ((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtonIntent());
        handler.removeCallbacks(progressTicker);
        releasePlayer();
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onRelease();
        }
        listeners.clear();
        stopForeground(true);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    // ---- The book ----

    /**
     * Takes the book to play. A different book replaces the chapter list and starts at its first
     * chapter; the same book keeps its place.
     */
    public void loadBook(AudioBook book) {
        if (book == null || book == audioBook) {
            return;
        }
        releasePlayer();
        audioBook = book;
        chapters = new ArrayList<>(book.getChapters());
        playlist = new ArrayList<>();
        for (ChapterInfo chapter : chapters) {
            playlist.add(new AudioDownloader(book.getAudioId(), chapter, this));
        }
        currentIndex = -1;
        setState(PlaybackState.IDLE);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlaylistChanged();
        }
        if (downloadListener != null) {
            downloadListener.onAudioBookSelected(book);
        }
        if (!chapters.isEmpty()) {
            prepareChapter(0, false, 0);
        }
    }

    /**
     * The chapters of the book as tracks, with their files and download state.
     */
    public List<AudioDownloader> getPlaylist() {
        return playlist;
    }

    /**
     * Told which book the player took (the chapter downloads of that book then report it ready).
     */
    public void setDownloadListener(AudioDownloadListener listener) {
        this.downloadListener = listener;
    }

    public AudioBook getAudioBook() {
        return audioBook;
    }

    public int getCurrentChapterIndex() {
        return currentIndex;
    }

    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    public PlaybackState getState() {
        return state;
    }

    /**
     * The position in the chapter, in seconds (bookmarks keep seconds).
     */
    public long getCurrentPosition() {
        return getPositionMillis() / 1000L;
    }

    public int getPositionMillis() {
        return isPrepared() ? player.getCurrentPosition() : pendingSeekMillis;
    }

    public int getDurationMillis() {
        return isPrepared() ? player.getDuration() : 0;
    }

    /**
     * Plays the chapter at index from its start (the player screen's chapter list).
     */
    public void playChapter(int index) {
        playChapter(index, 0);
    }

    /**
     * Plays the chapter at index from positionMillis (a bookmark).
     */
    public void playChapter(int index, int positionMillis) {
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        sleepTimerFinished = false;
        stopSample();
        prepareChapter(index, true, positionMillis);
    }

    /**
     * The play button: starts or pauses the book.
     */
    public void togglePlayback() {
        if (isPlaying()) {
            pauseBook();
        } else {
            sleepTimerFinished = false;
            stopSample();
            startBook();
        }
    }

    public void next() {
        if (currentIndex + 1 < chapters.size()) {
            prepareChapter(currentIndex + 1, isPlaying(), 0);
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onNext();
            }
        }
    }

    public void previous() {
        if (currentIndex > 0) {
            prepareChapter(currentIndex - 1, isPlaying(), 0);
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onPrevious();
            }
        }
    }

    /**
     * The player screen's speed control. A MediaPlayer given a speed starts playing, so it is set
     * on the player only while the book plays, and again whenever a chapter starts.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void seekTo(int positionMillis) {
        if (isPrepared()) {
            player.seekTo(positionMillis);
        } else {
            pendingSeekMillis = positionMillis;
        }
    }

    // ---- Sleep timer ----

    /**
     * Whether a finished chapter goes on to the next one; the sleep timer turns it off to stop at
     * the end of the chapter.
     */
    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    /**
     * The sleep timer ran out and paused the book: nothing starts the book again until the user
     * plays it (see isPlaybackBlocked).
     */
    public void setSleepTimerFinished(boolean finished) {
        this.sleepTimerFinished = finished;
    }

    /**
     * The user turned the sleep timer off; a pause it had caused no longer blocks playback.
     */
    public void setSleepTimerCancelled(boolean cancelled) {
        if (cancelled) {
            sleepTimerFinished = false;
        }
    }

    /**
     * Playback may not start on its own after the sleep timer paused it (a chapter player that
     * starts when prepared asks this first).
     */
    public boolean isPlaybackBlocked() {
        return sleepTimerFinished;
    }

    /**
     * Tells the listeners the state again and updates the notification, after a change made from
     * outside (the sleep timer pausing the book). With notifyListeners false only the notification
     * is updated.
     */
    public void updatePlaybackState(boolean notifyListeners) {
        updateNotification();
        if (notifyListeners) {
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(state);
            }
        }
    }

    // ---- Listeners ----

    public void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onServiceConnected();
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    // ---- Samples of the store screens ----

    /**
     * The screen's sample player while it plays, null when it ended; callback hears when the book
     * stops the sample.
     */
    public void setSamplePlayer(MediaPlayer player, MusicServiceCallback callback) {
        samplePlayer = player;
        sampleCallback = player != null ? callback : null;
    }

    /**
     * Pauses the book if the service runs and the book plays. The screens call this before a
     * sample starts, the call receiver when a call comes in, the sleep timer when it runs out.
     */
    public static void pausePlayback() {
        if (instance != null && instance.isPlaying()) {
            instance.pauseBook();
        }
    }

    /**
     * Starts the book again where it was paused. The screens call this after their sample ended,
     * when the book was playing before it; the call receiver when the call ended.
     */
    public static void resumePlayback() {
        if (instance != null && !instance.isPlaying()) {
            instance.startBook();
        }
    }

    /**
     * Ends the screen's sample because the book starts.
     */
    private void stopSample() {
        if (samplePlayer == null) {
            return;
        }
        MediaPlayer sample = samplePlayer;
        MusicServiceCallback callback = sampleCallback;
        samplePlayer = null;
        sampleCallback = null;
        try {
            if (sample.isPlaying()) {
                sample.stop();
            }
        } catch (IllegalStateException e) {
            // The screen released its player already; there is nothing to stop.
        }
        if (callback != null) {
            callback.onStopRequested();
        }
    }

    // ---- The player ----

    private boolean isPrepared() {
        return player != null && state != PlaybackState.IDLE && state != PlaybackState.PREPARING
                && state != PlaybackState.ERROR;
    }

    private void prepareChapter(int index, boolean play, int positionMillis) {
        releasePlayer();
        currentIndex = index;
        playWhenPrepared = play;
        pendingSeekMillis = positionMillis;

        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnInfoListener(this);
        setState(PlaybackState.PREPARING);
        try {
            player.setDataSource(chapters.get(index).getFileUrl());
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void startBook() {
        if (player == null || state == PlaybackState.ERROR) {
            if (currentIndex < 0 && !chapters.isEmpty()) {
                prepareChapter(0, true, 0);
            } else if (currentIndex >= 0) {
                prepareChapter(currentIndex, true, pendingSeekMillis);
            }
            return;
        }
        if (state == PlaybackState.PREPARING) {
            playWhenPrepared = true;
            return;
        }
        if (state == PlaybackState.COMPLETED) {
            player.seekTo(0);
        }
        player.start();
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        setState(PlaybackState.PLAYING);
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlay();
        }
    }

    private void pauseBook() {
        if (state == PlaybackState.PREPARING) {
            playWhenPrepared = false;
            return;
        }
        if (!isPlaying()) {
            return;
        }
        player.pause();
        setState(PlaybackState.PAUSED);
        handler.removeCallbacks(progressTicker);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPause();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTicker);
        if (player != null) {
            boolean wasStarted = state == PlaybackState.PLAYING || state == PlaybackState.PAUSED;
            player.release();
            player = null;
            if (wasStarted) {
                setState(PlaybackState.STOPPED);
                for (PlaybackListener listener : new ArrayList<>(listeners)) {
                    listener.onStop();
                }
            }
        }
    }

    private void setState(PlaybackState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        updateNotification();
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(newState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        setState(PlaybackState.PAUSED);
        if (pendingSeekMillis > 0) {
            mediaPlayer.seekTo(pendingSeekMillis);
        }
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPrepared();
        }
        if (playWhenPrepared && !isPlaybackBlocked()) {
            startBook();
        }
    }

    /**
     * A finished chapter goes on to the next while auto play is on; the last chapter, or any
     * chapter while the sleep timer waits for its end, stops there.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        handler.removeCallbacks(progressTicker);
        setState(PlaybackState.COMPLETED);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onTrackCompleted();
        }
        if (autoPlayNext && currentIndex + 1 < chapters.size()) {
            prepareChapter(currentIndex + 1, true, 0);
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onNext();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        handler.removeCallbacks(progressTicker);
        setState(PlaybackState.ERROR);
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        pendingSeekMillis = 0;
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onSeekComplete();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onBufferingStart();
            }
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onBufferingEnd();
            }
            return true;
        }
        return false;
    }

    /**
     * The shared downloader reports its progress as onPause; a chapter of this book that is
     * downloading is passed on to the listeners with its index and percent.
     */
    private final AudioPlayerListener downloadObserver = new AudioPlayerListener() {
        @Override
        public void onStart(melnevex.lib.v3.audio.AudioDownloader downloader) {
        }

        @Override
        public void onPause(final melnevex.lib.v3.audio.AudioDownloader downloader) {
            final AudioDownloader track = downloader.getTrack();
            final int index = playlist.indexOf(track);
            if (index < 0) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlaybackListener listener : new ArrayList<>(listeners)) {
                        listener.onDownloadProgress(track, index, track.getDownloadProgress());
                    }
                }
            });
        }

        @Override
        public void onError(melnevex.lib.v3.audio.AudioDownloader downloader, int code) {
        }

        @Override
        public void onStop(melnevex.lib.v3.audio.AudioDownloader downloader) {
        }

        @Override
        public void onComplete(melnevex.lib.v3.audio.AudioDownloader downloader) {
            onPause(downloader);
        }
    };

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            for (PlaybackListener listener : new ArrayList<>(listeners)) {
                listener.onProgress(position, duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    // ---- Notification ----

    /**
     * In the foreground with a notification of the book and chapter while the book plays; the
     * notification stays, without the foreground, while it is paused.
     */
    private void updateNotification() {
        if (audioBook == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, audioBook.getTitle(),
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, PlaybackActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String chapterTitle = currentIndex >= 0 && currentIndex < chapters.size()
                ? chapters.get(currentIndex).getTitle() : "";
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(isPlaying() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(audioBook.getTitle())
                .setContentText(chapterTitle)
                .setContentIntent(contentIntent)
                .setOngoing(isPlaying())
                .build();
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Starts the service for the player screen, with the application context.
     */
    static void start(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : AppConfig.getInstance().getContext();
        appContext.startService(new Intent(appContext, MusicService.class));
    }
}
