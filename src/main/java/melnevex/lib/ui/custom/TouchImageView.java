package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom with two fingers (from the fitted size up to four times) and
 * move with one finger while zoomed. The image is kept inside the view: it is centred when it is
 * smaller than the view and cannot be dragged past its edges.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF lastTouch = new PointF();
    private final ScaleGestureDetector scaleDetector;

    private float scale = MIN_SCALE;
    private boolean dragging;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    private boolean handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepInside();
                    setImageMatrix(imageMatrix);
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    /** Scales the image to fit the view and centres it; the zoom starts over. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        imageMatrix.setScale(fit, fit);
        scale = MIN_SCALE;
        keepInside();
        setImageMatrix(imageMatrix);
    }

    /** Centres an image smaller than the view and stops a larger one at the view's edges. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageMatrix.getValues(values);
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float dx = offsetInside(values[Matrix.MTRANS_X], imageWidth, getWidth());
        float dy = offsetInside(values[Matrix.MTRANS_Y], imageHeight, getHeight());
        imageMatrix.postTranslate(dx, dy);
    }

    private static float offsetInside(float position, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - position;
        }
        if (position > 0) {
            return -position;
        }
        if (position + imageSize < viewSize) {
            return viewSize - (position + imageSize);
        }
        return 0;
    }

    /**
     * Whether the zoomed image can still move in that direction (negative: towards its left
     * edge), so a pager around it only turns the page once the image's edge is reached.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        imageMatrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        if (imageWidth <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            return x < 0;
        }
        return x + imageWidth > getWidth();
    }
}
