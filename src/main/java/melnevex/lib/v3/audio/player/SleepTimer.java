/*
 * Puts playback to sleep through one shared instance, either after a countdown or when the current
 * track ends. getInstance creates the instance once and then refreshes its service and activity.
 * start runs a CountDownTimer from remainingMillis, sending each 500 ms tick to the activity and
 * pausing playback when it finishes. waitForChapterEnd turns off auto-advance and listens for
 * track completion instead. Both modes share the stopped flag, so whichever of finish, stop or
 * completion comes first is the one that acts.
 */
package melnevex.lib.v3.audio.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Toast;

import logging.Logger;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

public class SleepTimer {

    private Context context;
    private MusicService service;
    private PlaybackActivity activity;

    /**
     * Static, so every SleepTimer shares one countdown; start and stop cancel it whichever
     * instance created it.
     */
    private static CountDownTimer timer;

    private String tag = "CountDownSleepHandler";
    private boolean stopped = true;
    private Drawable icons[];
    /**
     * Milliseconds left, read by start and updated on each tick; the menu stores a negative value
     * for end-of-chapter mode.
     */
    private long remainingMillis;

    private static SleepTimer instance;

    /**
     * The context is used only on first creation; later calls keep that first context but replace
     * the service and activity.
     */
    public static SleepTimer getInstance(Context context, MusicService service, PlaybackActivity act) {
        if(instance == null) {
            instance = new SleepTimer(context, service, act);
        }

        instance.setService(service);
        instance.setActivity(act);
        return instance;
    }

    public SleepTimer(Context context, MusicService service, PlaybackActivity activity) {
        this.context = context;
        this.service = service;
        this.activity = activity;
    }

    /**
     * Cancels any countdown and undoes end-of-chapter mode: the listener is removed and
     * auto-advance is turned back on. It also marks the sleep timer as cancelled on the service.
     * It dereferences both service and activity, so it needs both to be set.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        service.removeListener(listener);
        service.setAutoPlayNext(true);
        service.setSleepTimerCancelled(true);
        stopped = true;
        activity.hideSpeedLabel();
    }

    /**
     * Only drops references; the countdown is not cancelled here. The static instance still points
     * to this object, so getInstance gives it a new service and activity but not a new context.
     */
    public void release() {
        service = null;
        activity = null;
        context = null;
    }

    public void start() {
        stopped = false;
        if(timer != null) {
            timer.cancel();
        }
        // A new timer is built on each start because a CountDownTimer's length is fixed when it is
        // constructed; for example, 480000 counts down eight minutes in 500 ms ticks.
        timer = new CountDownTimer(remainingMillis, 500) {
            public void onTick(long millisUntilFinished) {
                Logger.e(tag, Long.toString(millisUntilFinished / 1000));
                remainingMillis = millisUntilFinished;
                // The tick value is cast to int for showTime; the longest menu option, 3600000,
                // fits.
                if(millisUntilFinished > 0) {
                    activity.showTime((int)millisUntilFinished);
                }
            }

            public void onFinish() {
                // Skips the finish work if stop or a track completion has already ended this run.
                if(stopped == true) {
                    return;
                }
                stopped = true;
                try {
                    if (context != null) {
                        Toast.makeText(context, "Sleep Timer is finished", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                }

                // Marks the sleep as finished on the service first, then pauses, then pushes the
                // new playback state.
                service.setSleepTimerFinished(true);
                service.pausePlayback();
                service.updatePlaybackState(true);

                timer.cancel();
                remainingMillis = 0;
                // Moves the menu's check mark back to OFF, the label at index 0.
                SleepTimerMenu.setSelectedLabel(SleepTimerMenu.optionLabels[0]);

                if (activity != null) {
                    activity.hideSpeedLabel();
                    activity.showLoadingState();
                }
            }
        };

        // The timer runs only for a positive duration; for 0 (OFF) or a negative value (end of
        // chapter) it is built and cancelled at once, and stopped stays false.
        if (remainingMillis > 0) {
            timer.start();
        } else {
            timer.cancel();
        }
    }

    /**
     * End-of-chapter mode: auto play of the next track is turned off and the listener pauses when
     * the current track completes; playing again turns auto play back on.
     */
    public void waitForChapterEnd() {
        // Marks the mode as running without any countdown; the listener added below does the
        // pausing.
        stopped = false;
        activity.showTimeText("End of Chapter");
        service.setAutoPlayNext(false);
        service.addListener(listener);
    }

    /**
     * Registered only in end-of-chapter mode; only onTrackCompleted and onPlay do any work.
     */
    private MusicService.PlaybackListener listener = new MusicService.PlaybackListener() {

        @Override
        public void onProgress(long current, long duration) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onPrevious() {

        }

        @Override
        public void onTrackCompleted() {
            // Completions that arrive after a stop are ignored.
            if(stopped == true) {
                return;
            }
            stopped = true;
            SleepTimerMenu.setSelectedLabel(SleepTimerMenu.optionLabels[0]);
            if (timer != null) {
                timer.cancel();
            }
            // Pausing and keeping auto-advance off stops the next track from starting; the UI
            // changes are posted through runOnUiThread.
            service.pausePlayback();
            service.setAutoPlayNext(false);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideSpeedLabel();
                        activity.showLoadingState();
                    }
                });
            }
        }

        @Override
        public void onError(int errorCode, int bufferedPercent) {

        }

        @Override
        public void onStateChanged(MusicService.PlaybackState state) {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onNoiseChanged(int noise) {

        }

        @Override
        public void onPlay() {
            // Playing again after the chapter end turns auto play of the next track back on.
            if (stopped == true) {
                service.removeListener(listener);
                service.setAutoPlayNext(true);
            }
        }

        @Override
        public void onAction(Runnable action) {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onNext() {

        }

        @Override
        public void onPlaylistChanged() {

        }

        @Override
        public void onDownloadProgress(AudioDownloader track, int currentIndex, int downloadStatus) {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onServiceConnected() {

        }
    };

    public long getRemainingMillis() {
        return remainingMillis;
    }

    /**
     * The next start reads this value; the menu sets 0 for OFF and a negative value for end of
     * chapter.
     */
    public void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }

    public void setService(MusicService service) {
        this.service = service;
    }


    public void setActivity(PlaybackActivity activity) {
        this.activity = activity;
    }
}
