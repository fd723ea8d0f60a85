package melnevex.lib.data.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A decoded image: its size in pixels, the drawable that shows it and the bitmap under it.
 */
public class DrawableInfo {

    private final int width;
    private final int height;
    private final Drawable drawable;
    private final Bitmap bitmap;

    public DrawableInfo(int width, int height, Drawable drawable, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.drawable = drawable;
        this.bitmap = bitmap;
    }
}
