/*
 * Glide transformation that cuts the largest centred square out of the source and paints it into a
 * circle. getId returns a fixed key that Glide uses to tell this transformation's results apart.
 */
package melnevex.lib.ui.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation for avatars: crops the centre square of the image and clips it to a
 * circle.
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "melnevex.lib.ui.mylibrary.CircleTransform";

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The side is the shorter edge, and x and y centre the square on the longer one: a 300x200
        // source gives size 200, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // A pooled bitmap of this size is reused when one is free; otherwise a new one is made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by -x, -y puts source column 50 at the circle's left edge in that
        // example. A square source needs no shift.
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return ID;
    }
}
