/*
 * Shows an embedded video file inside a widget placed on the page at the video's frame, scaled and
 * offset, with an optional button that hands the file to an external viewer. Construction only
 * checks that the file exists. The VideoView, its listeners and the button are built by
 * initWidget, either at once with playback when the video autoplays or on the first click. The
 * start of playback is reported to a PlaybackListener 800 ms after start and on each layout pass
 * while playing. Completion drops the layout listener and reports the finished video.
 * setCurrentMatrix resizes the measured video to the current zoom.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

import app.listeners.ViewHost;
import melnevex.lib.R;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.ui.ObBaseRenderView;

public class ObEmbeddedVideo_V3 extends ObBaseWidget implements ViewHost, ViewTreeObserver.OnGlobalLayoutListener
{
    private static final String TAG = "ObEmbeddedVideo_V3";

    public interface VideoErrorListener
    {

        void onVideoError();
    }

    private EmbeddedVideo video;
    private CustomVideoView videoView;
    private Matrix matrix = new Matrix();
    private VideoErrorListener errorListener;
    private ViewGroup parentView;
    private boolean fileExists;
    private int viewWidth;
    private int viewHeight;
    private float scale;
    private float offsetX = 0;
    private float offsetY = 0;
    private PlaybackListener playbackListener;
    private MediaController mediaController;
    private boolean playing;
    private File videoFile;

    /**
     * The layout listener is removed before the listener is told which video finished, so no
     * further onPlaybackStarted reports follow completion.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            removeLayoutListener();

            if (playbackListener != null)
            {
                playbackListener.onVideoPlayed(video);
            }
        }
    };


    public interface PlaybackListener
    {
        void onVideoPlayed(EmbeddedVideo video);

        void onPlaybackStarted();

    }

    /**
     * Fits the video by cropping. The ratio of height scale to width scale picks which axis
     * overflows, and equal negative margins on both sides centre it. For a 400x300 view and a
     * 1600x900 video the ratio is (300/900)/(400/1600) = 1.33, so leftMargin = round(-0.33/2*400)
     * = -67, topMargin = 0, width = 400+134 = 534 and height = 300.
     */
    @Deprecated
    private void fitVideoToAspect(int videoWidth, int videoHeight, RelativeLayout.LayoutParams videoParams, int viewWidth, int viewHeight)
    {
        double aspectDifference = (viewHeight * 1.0 / videoHeight) / (viewWidth * 1.0 / videoWidth);
        videoParams.leftMargin = (int) ((aspectDifference <= 1) ? 0 : Math.round(-(aspectDifference - 1) / 2 * viewWidth));
        videoParams.topMargin = (int) ((aspectDifference >= 1) ? 0 : Math.round((-1 / aspectDifference + 1) / 2 * viewHeight));
        videoParams.width = viewWidth - videoParams.leftMargin - videoParams.leftMargin;
        videoParams.height = viewHeight - videoParams.topMargin - videoParams.topMargin;
        videoView.setLayoutParams(videoParams);
        videoView.requestLayout();
        videoView.invalidate();

        requestLayout();
        invalidate();
    }

    private void removeLayoutListener()
    {
        if (videoView != null && videoView.getViewTreeObserver() != null)
        {
            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public ObEmbeddedVideo_V3(Context context, final EmbeddedVideo video, float scale, float offsetX, float offsetY, VideoErrorListener callback,
                              File videoFile, ViewGroup parentView, ColorMatrixColorFilter cmFilter)
    {
        super(context, video, scale, R.drawable.placeholder_image, cmFilter);
        this.parentView = parentView;
        this.videoFile = videoFile;

        this.errorListener = callback;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.video = video;
        // The scale here is read from the field's newly created Matrix. setCurrentMatrix later
        // replaces both the matrix and this value, and initWidget multiplies it into the measured
        // size.
        this.scale = ObBaseRenderView.getMatrixScale(matrix);

        // When the file is missing, nothing is built and isEnabled stays false, so videoView stays
        // null.
        if (!videoFile.exists())
        {
            this.fileExists = false;
            return;
        }
        this.fileExists = true;

        if (video.isAutoPlay())
        {
            initWidget();
            startPlayback();
        }

    }

    @Override
    public boolean isEnabled()
    {
        return fileExists;
    }

    @Override
    public void initWidget()
    {
        videoView = new CustomVideoView(getContext());

        // While registered, onGlobalLayout reports a running playback to the PlaybackListener on
        // every layout pass, until completion removes it.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        videoView.setOnCompletionListener(completionListener);
        RectF frame = video.getVideoFrame();
        // Two scales are used. fitScale from the base widget sets this widget's size and margins,
        // and the matrix scale in the field multiplies that size for the video's measured
        // dimensions. A 200x100 frame with fitScale 1.5 gives a 300x150 widget, and a matrix scale
        // of 2 then measures the video at 600x300.
        float fitScale = getScale();
        this.viewWidth = (int) (frame.width() * fitScale);
        this.viewHeight = (int) (frame.height() * fitScale);

        // The measured size uses the viewWidth and viewHeight assigned just above.
        videoView.setMeasureDimension((int)(viewWidth*scale), (int)(viewHeight*scale));

        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        // Frame left 40 with fitScale 1.5 and offsetX 12 gives leftMargin 72.
        lps.leftMargin = (int) (frame.left * fitScale + offsetX);
        lps.topMargin = (int) (frame.top * fitScale + offsetY);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(final MediaPlayer mp)
            {
                // The media controller is created only once the player reports a video size, and
                // it is anchored to the video view. Each size change replaces it with a new
                // controller.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
                {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
                    {
                        mediaController = new MediaController(getContext());
                        videoView.setMediaController(mediaController);
                        mediaController.setAnchorView(videoView);
                    }
                });

                mp.setLooping(ObEmbeddedVideo_V3.this.video.isRepeat());
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // The video data is marked unused before the error listener runs. Returning false
                // keeps VideoView's own default error handling.
                video.setUnuse();
                errorListener.onVideoError();
                return false;
            }
        });

        // MATCH_PARENT with the four parent-alignment rules stretches the video view over the
        // whole widget, whose size comes from lps.
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lps);

        int buttonSize = (int) getResources().getDimension(R.dimen.buttonSize);
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(buttonSize,buttonSize);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        final ImageView button = new ImageView(getContext());
        button.setImageResource(R.drawable.play_icon);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
       
        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file is exposed as a FileProvider content URI with read and write
                    // grants, so an external activity that handles video can open it. This needs a
                    // provider registered under that authority that covers the file's location.
                    Uri data = FileProvider.getUriForFile(getContext(), "com.melnevex.appstart.provider", videoFile);
                    intent.setDataAndType(data, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContext().startActivity(intent);
            }
        });
        button.setLayoutParams(buttonLp);

        videoView.setLayoutParams(vlp);
        addView(videoView);

        setBackgroundColor(Color.BLACK);
        // Button style 0 adds the button. Any other style creates it but hides it, disables it and
        // never adds it to the layout.
        if(video.getButtonStyle() == 0)
        {
            addView(button);
            
        }
        else
        {

            button.setVisibility(INVISIBLE);
            button.setEnabled(false);
            
        }
        // Setting the path last relies on videoView already existing, so setPath must only be
        // called after initWidget.
        setPath(videoFile.getPath());
    }


    public void pause()
    {
        if (videoView != null)
        {
            videoView.pause();
        }
    }

    /**
     * Playback starts at once, but onPlaybackStarted is posted 800 ms later through a Handler on
     * the calling thread's looper. Without a built video view nothing happens.
     */
    public void startPlayback()
    {
        if (videoView != null)
        {
            videoView.start();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (playbackListener != null)
                    {
                        playbackListener.onPlaybackStarted();
                    }
                }
            }, 800);
        }
    }

    public boolean isVideoPlaying()
    {

        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public void onStop()
    {
        parentView.removeView(this);
    }

    @Override
    public void onStart()
    {
        //Nothing to do for now.
    }

    /**
     * The listener can receive onPlaybackStarted more than once for a single start: once from the
     * delayed post in startPlayback and again on every layout pass while playing.
     */
    public void setOnVideoViewReallyPlayedListener(PlaybackListener listener)
    {
        playbackListener = listener;
    }

    @Override
    public void refresh()
    {
        super.refresh();

        invalidate();
    }

    @Override
    public void animateVisibility(boolean isSelectedTool)
    {
        super.animateVisibility(playing);
        if (isSelectedTool)
        {
            // isSelectedTool alone decides whether the video view is shown or GONE, so the view
            // must already be built.
            videoView.setVisibility(VISIBLE);
        }
        else
        {
            videoView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The video view is built on the first click only and reused afterwards.
        if (videoView == null)
        {
            initWidget();
        }
        // The base click handling runs after the view is built and before playback starts.
        super.onClick(v);

        if (videoView != null)
        {
            startPlayback();
        }
    }

    @Override
    public void onGlobalLayout()
    {
        if (videoView != null)
        {
            // Only reports while the player is actually playing, so layout passes before start or
            // while paused send nothing.
            if (videoView.isPlaying() && playbackListener != null)
            {
                playbackListener.onPlaybackStarted();
            }
        }
    }

    public void setCurrentMatrix(Matrix currentMatrix)
    {
        this.matrix = currentMatrix;
        // Before initWidget only the stored scale changes, and initWidget uses it later. Once the
        // view exists, it is remeasured at viewWidth and viewHeight times the new scale.
        scale = ObBaseRenderView.getMatrixScale(currentMatrix);

        if(videoView != null)
        {
            videoView.setMeasureDimension((int)(viewWidth*scale), (int)(viewHeight*scale));
            invalidate();
        }
    }

    public void setPath(String path)
    {
        videoView.setVideoPath(path);
    }

    public VideoView getVideoView()
    {
        return videoView;
    }

    public EmbeddedVideo getVideo()
    {
        return video;
    }
}
