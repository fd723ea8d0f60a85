package melnevex.lib.ui;

import android.app.Activity;
import android.graphics.RectF;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.ui.PDFViewInfo;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.listener.TouchTrackListener;

/**
 * PDF page view that always fits the page to the view's width. A page narrower than the view is
 * scaled up to the full width and shown from its top, so the reader scrolls down it; a wider page
 * is laid out as in ObPDFView.
 */
public class ObPDFViewFitWidth extends ObPDFView {

    public ObPDFViewFitWidth(Activity activity, TouchTrackListener listener) {
        super(activity, listener);
    }

    /**
     * For example, a 600x800 page in a 1080x1200 view gets rootScale 1.8 and a size of 1080x1440,
     * placed at (0, 0).
     */
    @Override
    public PDF.PdfSize getPdfView(PDFViewInfo info) {
        PDF.PdfSize size = super.getPdfView(info);
        PDF pdf = info.getPDF();
        int[] inset = info.getInset();
        int width = pdf.getPDFWidth() - inset[0] - inset[2];
        int height = pdf.getPDFHeight() - inset[1] - inset[3];
        if (CacheFileUtils.isWiderRatio(width, height, viewWidth, viewHeight)) {
            return size;
        }
        pdfViewInfo.setRootScale(viewWidth / (float) width);
        int[] d = CacheFileUtils.scaleDimensions(width, height, viewWidth, viewHeight, true);
        size.width = d[0];
        size.height = d[1];
        pdf.setPdfFitSize1X(new PDF.PdfSize((int) (pdf.getPDFWidth() * pdfViewInfo.getRootScale()),
                (int) (pdf.getPDFHeight() * pdfViewInfo.getRootScale())));
        offsetX = 0;
        offsetY = 0;
        pdfViewInfo.getMatrix().setTranslate(offsetX, offsetY);
        pageRect = new RectF(0, 0, d[0], d[1]);
        return size;
    }
}
