package widget.gallery;

import android.content.Context;
import android.widget.Gallery;
import android.widget.Scroller;

/**
 * A helper runnable for handling fling and scroll animation of a gallery
 */
public class GalleryFlingRunnable implements Runnable {

    private Scroller scroller;

    private Context context;

    /**
     * Tracks the decay of a fling scroll
     */
    private int lastX;

    /**
     * Fixed duration in milliseconds for scrollByDistance animations.
     */
    private int duration = 250;

    /**
     * Stops the running animation when set.
     */
    private boolean interrupted;

    private Gallery gallery;

    public GalleryFlingRunnable(Context context, Gallery gallery) {
        this.context = context;
        this.gallery = gallery;
        scroller = new Scroller(context);
    }

    public void scrollByDistance(int distNeeded) {
        /*
         * As we access the scroller, remove any queued up animation postings
         */
        if (distNeeded == 0) {
            return;
        }
        // Removing any queued run first keeps only one animation loop posted.
        cancelPendingPost();

        lastX = 0;
        (scroller).startScroll(0, 0, -distNeeded, 0, duration);
        gallery.post(this);
    }

    /**
     * Starts a fling with the given velocity
     */
    public void flingByVelocity(int velocity) {
        if (velocity == 0) {
            return;
        }
        cancelPendingPost();

        // A negative velocity starts at Integer.MAX_VALUE so the fling can decrease within its
        // 0..Integer.MAX_VALUE bounds.
        lastX = velocity < 0 ? Integer.MAX_VALUE : 0;
        (scroller).fling(lastX, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        gallery.post(this);
    }

    public void stopScroll(boolean scrollIntoSlots) {
        cancelPendingPost();
        finishScroll(scrollIntoSlots);
    }

    @Override
    public void run() {
        // An empty gallery stops the scroller instead of animating.
        if (gallery.getCount() == 0) {
            finishScroll(true);
            return;
        }

        interrupted = false;

        boolean more = scroller.computeScrollOffset();
        final int x = scroller.getCurrX();
        final int delta = lastX - x;
        gallery.onScroll(null, null, -delta, 0);

        if (more && !interrupted) {
            // Keep going if there's more to scroll
            lastX = x;
            // Reposts itself each frame until the scroller reports completion.
            gallery.post(this);
        } else {
            finishScroll(true);
        }
    }

    private void finishScroll(boolean scrollIntoSlots) {
        scroller.forceFinished(true);
    }

    /**
     * Cancel all the queued up fling / delayed messages
     */
    private void cancelPendingPost() {
        gallery.removeCallbacks(this);
    }
}
