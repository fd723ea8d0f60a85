/*
 * Draws a single page drawable scaled to fit the whole view, aligned to the right edge and centred
 * vertically, through the zoom matrix from BaseZoomView. It reports loading state for the centre
 * position to a ZoomController: loading when attached or when a null image is set, and not loading
 * once an image is set. setBlockViewListener must run before setImage, which uses the controller
 * without a null check.
 */
package melnevex.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.ui.custom.ZoomController;

public class ZoomView extends BaseZoomView {

    private Drawable image;
    private PDFViewInfo viewerInfo;
    private Button activeButton;
    private ZoomController blockViewListener;

    public ZoomView(Context context, int side, double ratio) {
        this(context, null);
    }

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Example: for a 1080x1920 view and an 800x1200 page, the page is width-limited to
        // 1080x1620, so the top is (1920-1620)/2 = 150 and the bounds run from 0,150 to 1080,1770.
        int width = (int) this.getWidth();
        int height = (int) this.getHeight();
        int[] lfit = null;
        if (this.image != null) {
            lfit = this.fitSize(this.image.getIntrinsicWidth(), this.image.getIntrinsicHeight(), width, height);
        }

        lfit = lfit == null ? new int[]{width, height} : lfit;

        canvas.concat(this.matrix);
        try {
            if (image != null) {
                image.setBounds(width - lfit[0], (height - lfit[1]) / 2, width, (height - lfit[1]) / 2 + lfit[1]);
                image.draw(canvas);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates a button whose click shows a short toast and keeps it in activeButton.
     */
    public void addTestButton() {
        this.activeButton = new Button(this.getContext());
        this.activeButton.setText("TestActive");
        this.activeButton.setClickable(true);
        this.activeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ZoomView.this.getContext(), "Clicked InterActive", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a MotionEvent action code to a readable label; codes with no case keep the default
     * label.
     */
    private String actionName(int code) {
        String name = "Orther Case";
        switch (code) {
            case MotionEvent.ACTION_DOWN:
                name = "Down";
                break;
            case MotionEvent.ACTION_MOVE:
                name = "Move";
                break;
            case MotionEvent.ACTION_UP:
                name = "Up";
                break;
            case MotionEvent.ACTION_CANCEL:
                name = "Cancel";
                break;
            case 261:
                name = "Point 2 Down";
                break;
            case 262:
                name = "Point 2 Up";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                name = "Point 1 Up";
                break;
        }
        return name;
    }

    @Override
    public void setBlockViewListener(ZoomController blockViewListener) {
        this.blockViewListener = blockViewListener;
        this.blockViewListener.setLoading(true, ZoomController.Position.Center);
    }

    public void setImage(Drawable image, Handler mhandler) {

        this.image = image;
        if (this.image == null) {
            this.blockViewListener.setLoading(true, ZoomController.Position.Center);
        } else {
            this.blockViewListener.setLoading(false, ZoomController.Position.Center);
        }
        invalidate();
    }

    /**
     * The viewer info is only stored and returned; drawing does not read it.
     */
    public void setViewerInfoID(PDFViewInfo viewerInfo) {
        this.viewerInfo = viewerInfo;
    }

    public PDFViewInfo getViewerInfo() {
        return viewerInfo;
    }

}
