/*
 * Glide bitmap transformation that crops each loaded image to a circle. transform wraps the source
 * bitmap in a rounded drawable marked circular, draws it scaled to the requested size onto a
 * bitmap taken from Glide's pool, and returns that bitmap; getId supplies a fixed key for Glide's
 * cache.
 */
package melnevex.libv3.ui.v4.newsfeed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircularTransformation extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(null, toTransform);
        drawable.setCircular(true);
        // ARGB_8888 keeps an alpha channel, so pixels outside the circle can be transparent.
        Bitmap output = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawable.setBounds(0, 0, outWidth, outHeight);
        drawable.draw(canvas);
        return output;
    }

    public CircularTransformation(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        return "CircularTransformation";
    }
}
