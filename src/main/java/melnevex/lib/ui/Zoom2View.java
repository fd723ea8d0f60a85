/*
 * Draws a two-page spread: a left and a right page drawable, each scaled to fit half the view's
 * width and its full height, meeting at the vertical centre line and drawn through the zoom matrix
 * from BaseZoomView. A ZoomController receives loading state for each side, set to loading on
 * attach and cleared as each page image arrives. setBlockViewListener must be called before any
 * setImage method, because those report to the controller without a null check.
 */
package melnevex.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.ui.custom.ZoomController;

public class Zoom2View extends BaseZoomView {
    private static final int NO_INDEX = -1;

    private Drawable leftImage, rightImage;
    private PDFViewInfo leftViewerInfo, rightViewerInfo;
    private float offsetX = 0L, offsetY = 0L;

    private int lastX = NO_INDEX, lastY = NO_INDEX;
    private int mode2 = 0;
    private ZoomController blockViewListener;

    public Zoom2View(Context context, double ratio) {
        this(context, null);
    }

    public Zoom2View(Context context, Drawable lImage, Drawable rImage) {
        this(context, null);
        this.leftImage = lImage;
        this.rightImage = rImage;
    }

    public Zoom2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Zoom2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] fitSize(int w, int h, int maxW, int maxH) {
        int[] rSize = new int[2];

        if (w * maxH > h * maxW) {
            rSize[0] = maxW;
            rSize[1] = h * rSize[0] / w;
        } else {
            rSize[1] = maxH;
            rSize[0] = w * rSize[1] / h;
        }

        return rSize;
    }

    public void setRatio(double ratio) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each page gets half the width. Example: a 1080x800 view gives 540x800 per side, and an
        // 800x1200 page fits to 533x800, so the left page spans x 7 to 540 and the right page x
        // 540 to 1073, both from the top edge.
        int width = (int) (this.getWidth() / 2.);
        int height = (int) (this.getHeight());
        int[] lfit = null;
        int[] rfit = null;
        if (this.leftImage != null) {
            lfit = this.fitSize(this.leftImage.getIntrinsicWidth(), this.leftImage.getIntrinsicHeight(), width, height);
        }

        if (this.rightImage != null) {
            rfit = this.fitSize(this.rightImage.getIntrinsicWidth(), this.rightImage.getIntrinsicHeight(), width, height);
        }

        lfit = lfit == null ? rfit : lfit;
        rfit = rfit == null ? lfit : rfit;

        // The matrix is applied before bounds are set, so bounds are in unzoomed view coordinates
        // and all zoom and pan come from the matrix.
        canvas.concat(this.matrix);
        try {
            if (leftImage != null) {
                leftImage.setBounds(width - lfit[0], 0, width, lfit[1]);
                leftImage.draw(canvas);
            }
            if (rightImage != null) {
                rightImage.setBounds(width, 0, width + rfit[0], rfit[1]);
                rightImage.draw(canvas);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Both sides start as loading, since no page image is assumed when the controller is attached.
     */
    @Override
    public void setBlockViewListener(ZoomController blockViewListener) {
        this.blockViewListener = blockViewListener;
        this.blockViewListener.setLoading(true, ZoomController.Position.Left);
        this.blockViewListener.setLoading(true, ZoomController.Position.Right);
    }

    /**
     * Left and right viewer info are only stored here for callers to read back; drawing does not
     * use them.
     */
    public void setViewerInfoIDL(PDFViewInfo viewerInfo) {
        this.leftViewerInfo = viewerInfo;
    }

    public PDFViewInfo getLeftViewerInfo() {
        return this.leftViewerInfo;
    }

    public void setViewerInfoIDR(PDFViewInfo viewerInfo) {
        this.rightViewerInfo = viewerInfo;
    }

    public PDFViewInfo getRightViewerInfo() {
        return this.rightViewerInfo;
    }

    /**
     * A null image marks its side as loading again and a non-null one clears it, then a redraw is
     * requested; setImageL and setImageR do the same for one side each.
     */
    public void setImage(Drawable image_left, Drawable image_right) {
        this.leftImage = image_left;
        this.rightImage = image_right;
        if (this.leftImage == null) {
            this.blockViewListener.setLoading(true, ZoomController.Position.Left);
        } else {
            this.blockViewListener.setLoading(false, ZoomController.Position.Left);
        }
        if (this.rightImage == null) {
            this.blockViewListener.setLoading(true, ZoomController.Position.Right);
        } else {
            this.blockViewListener.setLoading(false, ZoomController.Position.Right);
        }
        invalidate();
    }

    public void setImageL(Drawable image, Handler mhandler) {

        this.leftImage = image;
        if (this.leftImage == null) {
            this.blockViewListener.setLoading(true, ZoomController.Position.Left);
        } else {
            this.blockViewListener.setLoading(false, ZoomController.Position.Left);
        }
        invalidate();
    }

    public void setImageR(Drawable image, Handler mhandler) {

        this.rightImage = image;
        if (this.rightImage == null) {
            this.blockViewListener.setLoading(true, ZoomController.Position.Right);
        } else {
            this.blockViewListener.setLoading(false, ZoomController.Position.Right);
        }
        invalidate();
    }
}
