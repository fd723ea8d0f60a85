/*
 * ImageView that keeps the bitmap it is given and draws only while that bitmap exists and is
 * unrecycled. A bitmap recycled elsewhere therefore leaves the view blank instead of failing
 * during draw.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ObPageImageViewThumbnail extends ImageView {
    public enum Align {
        LEFT,
        RIGHT
    }

    /**
     * Defaults to RIGHT until setAlign is called.
     */
    private Align align = Align.RIGHT;
    private Bitmap bitmap;

    public ObPageImageViewThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            if (!bitmap.isRecycled())
                super.onDraw(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setAlign(Align align) {
        this.align = align;
    }
}
