/*
 * Carries a rendered page's bitmap together with its index, label, bounds and colour array, plus a
 * callback told when the bitmap is recycled. A static list backs recycleAll, which recycles every
 * bitmap in it and then empties it. scheduleRecycle posts recycling of this instance's bitmap onto
 * a Handler's thread.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PageBitmap {

    /**
     * Receives notice that a page bitmap was recycled; scheduleRecycle passes null rather than the
     * bitmap.
     */
    public interface RecycleCallback {
        void onRecycled(Bitmap bmp);
    }

    private static List<Bitmap> allBitmaps = new ArrayList<Bitmap>();

    public static void recycleAll() {
        for (Bitmap b : allBitmaps) {
            // Null entries and bitmaps already recycled are skipped; the list is cleared
            // afterwards.
            if (b != null && !b.isRecycled())
                b.recycle();
        }
        allBitmaps.clear();
    }

    // notifies the callback and recycles the bitmap on the handler's thread
    public void scheduleRecycle(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback runs before recycling, with null as its argument. Because the field
                // is read when the task runs, a callback cleared by clearAppearance before then is
                // not notified.
                if (appearance!=null)
                    appearance.onRecycled(null);
                if (bitmap!=null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    // Nulling the field makes getBitmap return null after recycling, and a second
                    // scheduled run then skips it.
                    bitmap = null;
                }
            }
        });
    }

    private Bitmap bitmap;

    private Bitmap cachedBitmap;

    private boolean busy;

    private Runnable pendingTask;

    private int[] colors;

    private RecycleCallback appearance;


    public void clearAppearance() {
        appearance = null;
    }

    public void setAppearance(RecycleCallback appearance) {
        this.appearance = appearance;
    }

    private String label;
    private int index;

    private Rect bounds;

    public PageBitmap(int pageIndex, String pageLabel) {
        this.label = pageLabel;
        this.index = pageIndex;
    }

    public void prepareRender(Handler uiHandler) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getIndex() {
        return index;
    }

    public int[] getColors() {
        return colors;
    }

}
