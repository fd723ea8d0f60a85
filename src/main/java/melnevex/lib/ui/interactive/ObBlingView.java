/*
 * Draws a pulsing highlight bitmap over the given rectangles. Each big rect gets the bitmap
 * stretched to fill it. Each small rect gets the bitmap at its natural size, centred on the rect,
 * under a canvas scaled by scaleX and scaleY. startPulse runs a thread that steps the shared alpha
 * up and then down, sending message 22 to the supplied Handler every 20 ms. onDraw applies
 * whatever alpha is current, so the fade only shows when the view gets redrawn.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;

public class ObBlingView extends View {
    private Handler handler;
    private Paint paint;
    private Paint highlightPaint;
    /**
     * True while fading out. The pulse thread sets it at the top of the fade, and clears it when
     * the fade-out drops below 0, which also ends the thread.
     */
    private boolean running;
    /**
     * Starts at 0, so each pulse fades in before it fades out.
     */
    private int alpha = 0;
    private List<RectF> bigRects = new ArrayList<>();
    private List<RectF> smallRects = new ArrayList<>();
    private Bitmap bitmap;
    private float scaleX = 1f, scaleY = 1f;
    private Matrix matrix = new Matrix();

    public ObBlingView(Context context, Handler handler, List<RectF> bigRects, List<RectF> smallRects, float scaleX, float scaleY) {
        super(context);
        this.handler = handler;
        this.bigRects = bigRects;
        this.smallRects = smallRects;
        this.paint = new Paint();
        this.paint.setAlpha(this.alpha);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        this.bitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.bling, opt);
        this.highlightPaint = new Paint();
        this.highlightPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint.setColor(Color.CYAN);
    }

    public void startPulse() {
        new Thread() {
            @Override
            public void run() {
                // Worked trace from alpha 0 with running false: 26 steps of +10 reach 260, which
                // is clamped to 255 and sets running. Then 26 steps of -10 reach -5, which is
                // clamped to 0 and ends the loop. One call therefore sends 52 messages over about
                // a second and can be repeated.
                for (; ; ) {
                    if (running) {
                        alpha = alpha - 10;
                        handler.sendEmptyMessage(22);
                        if (alpha < 0) {
                            alpha = 0;
                            running = false;
                            break;
                        }
                    } else {
                        alpha = alpha + 10;
                        handler.sendEmptyMessage(22);
                        if (alpha > 255) {
                            alpha = 255;
                            running = true;
                        }
                    }
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * After this, bitmap is null and onDraw would fail on it, so call this only once the view will
     * not draw again.
     */
    public void recycleBitmap() {
        this.bitmap.recycle();
        this.bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setAlpha(this.alpha);
        // Reused for every small rect, and passed to drawBitmap as the destination rect.
        Rect src = new Rect();
        for (RectF b : this.bigRects) {
            canvas.drawBitmap(this.bitmap, null, b, this.paint);
        }
        canvas.save();
        // Only the small rects are drawn under this scale; the big rects above are in plain view
        // coordinates.
        canvas.scale(scaleX, scaleY);
        // Captures the scaled canvas matrix, which the getMatrix override returns in place of the
        // View's own transform.
        this.matrix = canvas.getMatrix();
        for (RectF smallRect : this.smallRects) {
            float centerX = smallRect.centerX();
            float centerY = smallRect.centerY();
            int width = this.bitmap.getWidth();
            int height = this.bitmap.getHeight();
            // For example, with a 40x40 bitmap and a small rect centred at (100, 60), the bitmap
            // covers (80, 40) to (120, 80) in units that scaleX and scaleY then multiply.
            int x = (int) centerX - (width / 2);
            int y = (int) centerY - (height / 2);
            src.set(x, y, x + width, y + height);
            canvas.drawBitmap(this.bitmap, null, src, this.paint);
        }
        canvas.restore();
    }

    /**
     * Returns the matrix captured at the last draw, or the identity Matrix from the field
     * initializer before the first draw.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
