/*
 * Collects two readiness reports, one from onAudio and one from onVideo, and lets dispatch decide
 * which callbacks to run. Each report records its enabled flag and then fires its callback. Every
 * callback call is skipped when callback is null, and nothing in this class clears the flags.
 */
package purchase.item;

public class PlaybackStateMachine {
    private boolean audioEnabled = false;
    private boolean videoEnabled = false;
    private boolean audioReady = false;
    private boolean videoReady = false;
    public interface Callback
    {
        void prepare();
        void apply();
        void onAudioReady();
        void onVideoReady();
        void reset();
        void finish();
    }
    private Callback callback;

    public PlaybackStateMachine(Callback callback){
        this.callback = callback;
    }
    public void dispatch()
    {
        // State 1: both audio and video are ready
        if(audioReady && videoReady)
        {
            // Both ready flags are set only after onAudio and onVideo have both been called. Then
            // prepare, apply and reset run in that order if either stream was enabled, and finish
            // runs in every case.
            if(audioEnabled || videoEnabled)
            {
                if(callback != null)
                {
                    callback.prepare();
                    callback.apply();
                    callback.reset();
                }
            }
            if(callback != null) callback.finish();
        }
        // State 2: audio is ready and video is enabled
        else if(audioReady && videoEnabled)
        {
            // This branch is reached after onVideo(true) without onAudio, and only finish runs.
            if(callback != null) callback.finish();
        }

    }
    public void onAudio(boolean audioEnabled)
    {
        videoReady = true;
        this.audioEnabled = audioEnabled;
        if(callback != null)  callback.onAudioReady();
    }
    public void onVideo(boolean videoEnabled)
    {
        audioReady = true;
        this.videoEnabled = videoEnabled;
        if(callback != null) callback.onVideoReady();
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }
    public boolean isVideoEnabled() {
        return videoEnabled;
    }
}
