/*
 * Glide transformation that draws the incoming bitmap into a new ARGB_8888 bitmap of the requested
 * size, with corners rounded by 6 dp. roundBitmap first paints a rounded rectangle, then draws the
 * source scaled to fill it with SRC_IN so only pixels inside that shape remain. getId joins the
 * cache key and both ints into the string Glide uses to tell transformations apart.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransformation extends BitmapTransformation {

    private final Context context;
    private int styleId;
    private int styleVariant;
    private String cacheKey;


    public RoundedBitmapTransformation(Context context, String cacheKey, int styleId, int styleVariant) {
        super(context);
        this.context = context;
        this.styleId = styleId;
        this.styleVariant = styleVariant;
        this.cacheKey = cacheKey;
    }

    @Override
    public String getId() {
        // The ints are appended as decimal text; for example cacheKey "cover", styleId 3 and
        // styleVariant 1 give "cover31".
        return cacheKey+styleId+styleVariant;
    }

    /**
     * Uses the display density; for example 6 dp at density 2.0 gives 12 px.
     */
    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private Bitmap roundBitmap(Bitmap source, int width, int height) {

        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = -12434878;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        final float roundPx = dpToPx(6);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so pixels outside the rounded shape stay
        // transparent in the output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source only where the rounded rectangle already has alpha, which cuts
        // the corners off the drawn bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source serves as the source rect and is scaled into the destination rect of width by
        // height.
        canvas.drawBitmap(source, null, rect, paint);
        return output;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
        // Output always has exactly the width and height Glide requests, whatever the source size.
        return roundBitmap(bitmap,width, height);
    };
}
