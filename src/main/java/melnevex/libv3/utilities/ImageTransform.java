/*
 * Rounds an image's corners by drawing it as a rounded rectangle, through a bitmap shader, onto a
 * bitmap of the same size. That bitmap comes from Glide's pool when one is free. getId gives Glide
 * a key built from the radius, margin and corner setting.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of an image. The image is inset by the margin on
 * every side and its corners are drawn with the given radius, both in pixels.
 */
public class ImageTransform extends BitmapTransformation {

    /** Which corners are rounded. */
    public enum Corners {
        ALL
    }

    private final int radius;
    private final int margin;
    private final Corners corners;

    public ImageTransform(Context context, int radius, int margin) {
        this(context, radius, margin, Corners.ALL);
    }

    public ImageTransform(Context context, int radius, int margin, Corners corners) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The output is sized like the source, not like outWidth and outHeight; a new bitmap is
        // made when the pool has none.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With a 100 by 100 source and a margin of 5, the rectangle spans 5 to 95, so the 5-pixel
        // border and the area outside the rounded corners are not drawn.
        RectF bounds = new RectF(margin, margin, width - margin, height - margin);
        new Canvas(result).drawRoundRect(bounds, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "ImageTransform(radius=" + radius + ", margin=" + margin + ", corners=" + corners.name() + ")";
    }
}
