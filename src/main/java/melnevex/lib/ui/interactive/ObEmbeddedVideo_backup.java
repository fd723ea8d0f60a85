/*
 * A VideoView that sizes and places itself from the video's frame, scale and offsets. It loops
 * according to the video's repeat flag and, on playback errors, marks the video unused before
 * calling the supplied callback. After construction, setSize resizes the view and its surface, and
 * togglePlayback switches between pause and start.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import melnevex.lib.data.ui.EmbeddedVideo;

public class ObEmbeddedVideo_backup extends VideoView
{
    public interface BackupErrorCallback
    {

        void onVideoError();
    }

    private EmbeddedVideo video;
    private Matrix matrix = new Matrix();
    private BackupErrorCallback errorCallback;
    private int sw;
    private int sh;
    private float offsetX;
    private float offsetY;
    private float scale;

    public ObEmbeddedVideo_backup(Context context, final EmbeddedVideo video, float scale, float offsetX, float offsetY, BackupErrorCallback errorCallback)
    {
        super(context);
        this.errorCallback = errorCallback;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.video = video;

        RectF frame = video.getVideoFrame();
        final MediaController mc = new MediaController(context);

        // The layout params are the frame scaled and shifted by the offsets, truncated to int.
        // Frame top 30, scale 2 and offsetY 5 give topMargin 65.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams((int) (frame.width() * scale), (int) (frame.height() * scale));
        lps.leftMargin = (int) (frame.left * scale + this.offsetX);
        lps.topMargin = (int) (frame.top * scale + this.offsetY);

        setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.setLooping(video.isRepeat());
            }
        });

        setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                video.setUnuse();
                ObEmbeddedVideo_backup.this.errorCallback.onVideoError();
                // Returning false keeps VideoView's default error handling after the callback has
                // run.
                return false;
            }
        });

        setLayoutParams(lps);
        setMediaController(mc);
    }

    public void togglePlayback()
    {
        if(isPlaying())
        {
            pause();
        }
        else
        {
            start();
        }
    }

    /**
     * Relies on layout params already being set, as the constructor does. The surface holder is
     * fixed to the same size so the drawing surface matches the new bounds, and requestLayout
     * applies the change.
     */
    public void setSize(int width, int height)
    {
        ViewGroup.LayoutParams params = getLayoutParams();

        params.width = width;
        params.height = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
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
}
