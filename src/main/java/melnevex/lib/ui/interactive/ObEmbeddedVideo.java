/*
 * Wraps a VideoView in a black RelativeLayout placed over the video's frame rectangle, scaled and
 * shifted by the constructor arguments. The constructor sets the layout and the media listeners,
 * setVideoPath supplies the source, and togglePlayback, stopPlayback and isPlaying pass through to
 * the inner VideoView. Playback errors mark the video data as unused before the caller's callback
 * runs.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import melnevex.lib.data.ui.EmbeddedVideo;

public class ObEmbeddedVideo extends RelativeLayout
{
    public interface ErrorCallback
    {

        void onVideoError();
    }

    private EmbeddedVideo video;
    private VideoView videoView;
    private Matrix matrix = new Matrix();
    private ErrorCallback errorCallback;
    private int sw;
    private int sh;
    private float offsetX;
    private float offsetY;
    private float scale;

    public ObEmbeddedVideo(Context context, final EmbeddedVideo video, float scale, float offsetX, float offsetY, ErrorCallback errorCallback)
    {
        super(context);
        this.errorCallback = errorCallback;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.video = video;
        videoView = new VideoView(getContext());
        RectF frame = video.getVideoFrame();
        final MediaController mc = new MediaController(context);
        // The outer size and position are the frame scaled, then shifted by the offset, and
        // truncated to int. For example, frame left 50, scale 2 and offsetX 10 give leftMargin
        // 110, and a frame 160 wide gives width 320.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams((int) (frame.width() * scale), (int) (frame.height() * scale));
        lps.leftMargin = (int) (frame.left * scale + this.offsetX);
        lps.topMargin = (int) (frame.top * scale + this.offsetY);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Looping follows the video's repeat flag each time a source is prepared.
                mp.setLooping(ObEmbeddedVideo.this.video.isRepeat());
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // Returning false after the callback lets VideoView go on with its own default
                // error handling.
                video.setUnuse();
                ObEmbeddedVideo.this.errorCallback.onVideoError();
                return false;
            }
        });

        // The inner view wraps its content and is centred, so any area the video does not cover
        // shows the black background set below.
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        vlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        setLayoutParams(lps);
        videoView.setMediaController(mc);
        videoView.setLayoutParams(vlp);
        addView(videoView);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path)
    {
        videoView.setVideoPath(path);
    }

    public void togglePlayback()
    {
        // One call switches between pause and resume, based on whether the player is playing at
        // that moment.
        if(videoView.isPlaying())
        {
            videoView.pause();
        }
        else
        {
            videoView.start();
        }
    }

    public void stopPlayback()
    {
        videoView.stopPlayback();
    }

    public void setCurrentMatrix(Matrix currentMatrix)
    {
        this.matrix = currentMatrix;
        invalidate();
    }

    public void onVideoSizeChanged(int width, int height)
    {

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public boolean isPlaying()
    {
        return videoView.isPlaying();
    }

    public void setVolume(float volume)
    {

    }
}
