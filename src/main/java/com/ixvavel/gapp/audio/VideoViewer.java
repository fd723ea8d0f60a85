package com.ixvavel.gapp.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixvavel.gapp.models.ParsedRecord;

/**
 * Plays a video of an article in place: a video view laid over the page's video element, streaming
 * the element's link (its tag). It takes the id "2222" + element id; the element's play image
 * ("1111" + element id) is hidden while it plays and shown again when it ends.
 */
public class VideoViewer extends VideoView {

    private static final String VIEW_ID_PREFIX = "2222";
    private static final String PLACEHOLDER_ID_PREFIX = "1111";

    private final WebView webView;
    private ParsedRecord record;

    public VideoViewer(Context context, WebView webView, String isbn, ParsedRecord record) {
        super(context);
        this.webView = webView;
        this.record = record;
        setId(Integer.parseInt(VIEW_ID_PREFIX + record.getId()));
    }

    /** The activity whose window shows the playback controls. */
    public void setActivityController(Activity activity) {
        MediaController controller = new MediaController(activity);
        controller.setAnchorView(this);
        setMediaController(controller);
    }

    /** Lays the view over its element the first time, then plays. */
    @Override
    public void start() {
        if (getParent() == null) {
            setLayoutParams();
            setEventChanged();
            webView.addView(this);
            showPlaceholder(false);
            setVideoURI(Uri.parse(record.getTag()));
        }
        super.start();
    }

    /** The element the view plays, after the page was laid out again. */
    public void setElm(ParsedRecord record) {
        this.record = record;
    }

    /** Listens for the end of the video: the view leaves the page and the play image returns. */
    public void setEventChanged() {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                webView.removeView(VideoViewer.this);
                showPlaceholder(true);
            }
        });
    }

    /**
     * Places the view on the element's box, as the record's padding gives it: left and top, width
     * (right) and height (bottom).
     */
    public void setLayoutParams() {
        setLayoutParams(new AbsoluteLayout.LayoutParams(record.padding.getRight(), record.padding.getBottom(),
                record.padding.getLeft(), record.padding.getTop()));
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showPlaceholder(boolean visible) {
        ImageView placeholder = (ImageView) webView.findViewById(Integer.parseInt(PLACEHOLDER_ID_PREFIX + record.getId()));
        if (placeholder != null) {
            placeholder.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
