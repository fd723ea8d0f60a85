/*
 * Started service that logs one "audio opened" analytics event for an audiobook. onStartCommand
 * reads the buffet flag, start time, track index and serialized audio from the intent extras. When
 * the audio is an AudioBook, it passes these to trackPlayback together with a lazily built
 * SessionTracker. trackPlayback sends the book id, name, chapter number, paid flag, the key from
 * getMeKey and the start time, along with a mode name from getModeName. The service cannot be
 * bound.
 */
package melnevex.libv3.service.userdata.flurry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.Serializable;

import config.AppConfig;
import logging.Logger;
import melnevex.lib.analytic.SessionTracker;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.utils.ApplicationSettings;

public class FlurryAudioService extends Service {

    private static final String BUFFET_MODE_KEY = "IS_BUFFET_MODE";
    private boolean buffetMode;
    private int startTime, trackIndex;
    private Serializable audio;
    private String startTimeKey = "START_TIME";
    private String trackIndexKey = "TRACK_INDEX";
    private String audioTypeKey = "AUDIO_BOOK_TYPE";

    // Buffet mode applies to the whole app when either app-level check matches
    private boolean isBuffetMode() {
        boolean isAppMode = false;
        String deviceId = AppConfig.getInstance().getDeviceId();
        if (deviceId.equals(StorageUtil.folderName))
            isAppMode = true;
        int appId = ApplicationSettings.getCurrentAppId(null, 2);
        if (appId == 0)
            isAppMode = true;

        return isAppMode;
    }

    private SessionTracker analytics;

    /**
     * Reports "Buffet" when either app-level check from isBuffetMode holds; otherwise it follows
     * the intent's flag, where true gives "Buffet" and false gives "A-La-Carte".
     */
    private String getModeName() {
        String Modename = "";
        boolean isAppMode = false;
        String deviceId = AppConfig.getInstance().getDeviceId();
        if (deviceId.equals(StorageUtil.folderName))
            isAppMode = true;
        int appId = ApplicationSettings.getCurrentAppId(null, 2);
        if (appId == 0) {
            isAppMode = true;
        }
        if (isAppMode) {
            Modename = "Buffet";
        } else {
            Modename = buffetMode ? "Buffet" : "A-La-Carte";
        }
        return Modename;
    }

    /**
     * Both branches send the same event, and the non-buffet branch also writes the mode to Logcat
     * and shows it in a long toast. The chapter is picked with the track index from the intent,
     * which defaults to 0, and the start time is passed as both time arguments.
     */
    private void trackPlayback(AudioBook audioBook, int mStartTime, int mTrackIndex, SessionTracker analytics) {
        if (isBuffetMode()) {
            String meKey = UserSession2.getInstance().getMeKey();
            boolean isPremium = UserSession2.getInstance().getSession().getSession().getConfig().isPaid();
            Logger.log("ice.tag.audio", "tag mStartTime Buffet " + mStartTime);
            analytics.logAudioOpened(audioBook.getAudioId() + "", audioBook.getName(), audioBook.getChapters().get(mTrackIndex).getChapterNumber() + "", isPremium, meKey, mStartTime, mStartTime, getModeName
                    ());
        } else {
            String meKey = UserSession2.getInstance().getMeKey();
            boolean isPremium = UserSession2.getInstance().getSession().getSession().getConfig().isPaid();
            Logger.log("ice.tag.audio", "tag mStartTime Buffet " + mStartTime);
            analytics.logAudioOpened(audioBook.getAudioId() + "", audioBook.getName(), audioBook.getChapters().get(mTrackIndex).getChapterNumber() + "", isPremium, meKey, mStartTime, mStartTime, getModeName());
            Log.i("FLURRY", "onPauseMusic: Opened Audio playback as " + getModeName() + " mode ");
            Toast toast = Toast.makeText(getBaseContext(), "Opened Audio playback as " + getModeName() + " mode ", Toast.LENGTH_LONG);
            toast.show();
        }
        onDestroy();
    }

    /**
     * The tracker is created on first use and tagged once with the app code and the key from
     * getMeKey. Later calls reuse it, so a key that changes afterwards is not applied again.
     */
    public SessionTracker getAnalytics() {
        if (analytics == null) {
            analytics = new SessionTracker(this);
            analytics.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }
        return analytics;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Missing extras fall back to false and 0, so an intent carrying only an AudioBook logs
        // the first chapter from time zero.
        buffetMode = intent.getBooleanExtra(BUFFET_MODE_KEY, false);
        startTime = intent.getIntExtra(startTimeKey, 0);
        trackIndex = intent.getIntExtra(trackIndexKey, 0);
        audio = intent.getSerializableExtra(audioTypeKey);
        // The instanceof test is false for null, so an extra that is absent or is not an AudioBook
        // sends no event.
        if (audio != null && audio instanceof AudioBook) {
            AudioBook audioBook = (AudioBook) audio;
            trackPlayback(audioBook, startTime, trackIndex, getAnalytics());
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so
        // each event comes only from an explicit start.
        return Service.START_NOT_STICKY;
    }
}
