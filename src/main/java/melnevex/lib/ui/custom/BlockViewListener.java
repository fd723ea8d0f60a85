package melnevex.lib.ui.custom;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.BlingView;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;

/**
 * The panel that holds a page render view: the view hands it swipes, double-tap zooms and matrix
 * changes, and has it show or clear what lies over the page (blings, an embedded video popup, the
 * audio player).
 */
public interface BlockViewListener {

    /**
     * Lets the pager around the panel scroll on (true) or not; zoomed tells whether the page was
     * zoomed in when the swipe came.
     */
    void setSwipeEnabled(boolean enabled, boolean zoomed);

    void zoomToActual(MotionEvent event);

    void zoomToDouble(MotionEvent event);

    void onMatrixChanged(Matrix matrix);

    void reset();

    void clearBlocks();

    void showBlingViews(List<BlingView> blingViews);

    void removeBlings(List<BlingView> blingViews);

    void showPopup(ZoomController.Alignment alignment, ObEmbeddedVideo video);

    void dismissPopup();

    MediaPlayer playAudio(AudioPlayer audioPlayer, PageInfo pageInfo);
}
