package melnevex.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

import melnevex.lib.PdfIssueViewer;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.listener.TouchTrackListener;

/**
 * Two pages of a right-to-left issue side by side, as a landscape screen shows them: the first
 * page of the spread on the right half, rendered as in ObPDFView, the next page on the left half
 * (its background image, under the same zoom and pan).
 */
public class ObPDF2View extends ObPDFView {

    private final ImageView secondPageView;

    public ObPDF2View(Activity activity, TouchTrackListener listener) {
        super(activity, listener);
        secondPageView = new AppCompatImageView(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.concat(matrix);
                super.onDraw(canvas);
                canvas.restore();
            }
        };
        // Both pages meet at the middle of the view.
        secondPageView.setScaleType(ImageView.ScaleType.FIT_END);
        getPageImageView(this).setScaleType(ImageView.ScaleType.FIT_START);
        if (getColorFilter() != null) {
            secondPageView.setColorFilter(getColorFilter());
        }
        // Above the progress image, below the first page and the overlays.
        addView(secondPageView, 1);
    }

    @Override
    protected boolean isSecondViewEnabled() {
        return true;
    }

    /**
     * The page shown on the left half, next to the one set through setPDFViewInfo.
     */
    public void setSecondPDFViewInfo(PageInfo page, PageFullInfo pageFullInfo) {
        secondPdfViewInfo.setPageInfo(page, pageFullInfo);
    }

    @Override
    public void changeState(Context context, ScrollPagerCallback.PanelState state) {
        super.changeState(context, state);
        PageInfo second = secondPdfViewInfo.getPageInfo();
        if (second == null) {
            return;
        }
        if (state == ScrollPagerCallback.PanelState.OutOfStage || second.getFilePath() == null) {
            secondPageView.setImageBitmap(null);
            return;
        }
        File bmpFile = PdfIssueViewer.getBackgroundFile(new File(second.getFilePath()));
        if (bmpFile.exists()) {
            loadImageDefault(bmpFile, secondPageView, null);
        }
    }

    @Override
    protected void applyColorFilter(android.graphics.ColorMatrixColorFilter colorMatrixColorFilter) {
        super.applyColorFilter(colorMatrixColorFilter);
        if (colorMatrixColorFilter == null) {
            secondPageView.clearColorFilter();
        } else {
            secondPageView.setColorFilter(colorMatrixColorFilter);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (secondPageView != null) {
            secondPageView.invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0) {
            return;
        }
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(w / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        getPageImageView(this).setLayoutParams(right);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(w / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        secondPageView.setLayoutParams(left);
    }
}
