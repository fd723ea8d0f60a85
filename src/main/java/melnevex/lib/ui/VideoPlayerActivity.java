/*
 * Shows a single VideoView filling a black, title-less full-screen window, wired to a
 * MediaController and closed by its completion listener. The playback position goes into the saved
 * state and comes back through onCreate, so a recreated activity (after rotation, for example)
 * resumes where it was.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video of a page's popup video button full screen. ObBaseRenderView starts it with the
 * video's content URI as the "uri" string extra; the player closes when the video ends.
 */
public class VideoPlayerActivity extends Activity {

    /**
     * Key of the playback position in milliseconds in the saved state.
     */
    private static final String STATE_POSITION = "video_position";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why the window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        String uri = getIntent().getStringExtra("uri");
        // The view already exists when this check runs, so onPause and onDestroy, which still run
        // after finish, always have a videoView.
        if (uri == null) {
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(uri));
        if (savedInstanceState != null) {
            // A position of 42000 saved before rotation restarts at 42 seconds; a state without
            // the key starts at 0.
            videoView.seekTo(savedInstanceState.getInt(STATE_POSITION, 0));
        }
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, videoView.getCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        // Releases the media player before the activity goes.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
