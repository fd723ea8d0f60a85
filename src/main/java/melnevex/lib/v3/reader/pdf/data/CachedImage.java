/*
 * Bundles a page index, a page number, and the Drawable and Bitmap rendered for that page; values
 * are set once in the constructor and read through getters, as the class has no setters.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class CachedImage {
    private int pageIndex;
    private int pageNumber;
    private Drawable drawable;
    private Bitmap bitmap;

    public CachedImage(int pageIndex, int pageNumber, Drawable drawable, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.pageNumber = pageNumber;
        this.drawable = drawable;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageIndex() {
        return pageIndex;
    }

}
