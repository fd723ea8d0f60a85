/*
 * Opens the first page of a PDF file with PdfRenderer, keeps it open for the object's lifetime,
 * and renders it into caller-owned bitmaps. drawPdfToPage builds a matrix that maps the page area
 * inside the media-box insets onto a target rectangle, then applies an optional content matrix
 * such as a zoom or pan. It clears the covered part of the bitmap to white and renders there. The
 * static helpers read scale and translation back out of such matrices, and finalize closes the
 * page before the renderer.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PDF {
    private int mMode;
    private File mFilePath;
    private PdfSize pdfSize;

    private PdfRenderer renderer;
    private PdfRenderer.Page page;
    private float cropboxTop;
    private float cropboxLeft;
    private PdfSize pdfFitSize1X;


    public PDF(Context cx, String filePath, int mode) throws Exception {
        this(cx, new File(filePath), mode);
    }

    public PDF(Context cx, File file, int mode) throws Exception {
        this.mFilePath = file;
        this.mMode = mode;
        loadPage();
    }

    /**
     * Returns only the X scale, so it assumes uniform scaling without rotation.
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public static float getTranslateX(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public static float getTranslateY(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * mediaBox holds insets measured from the page edges: left and top, then right and bottom. A
     * 600x800 page with insets {10,20,10,20} mapped onto (0,0,290,380) gives the box
     * (10,20,590,780), scale 0.5 and translation (-5,-10). contentM is applied after that fill.
     */
    private Matrix calculateMatrix(int[] mediaBox, int pdf_width, int pdf_height, Bitmap sourceBM, Matrix contentM, RectF fillRegion) {
        if (contentM == null)
            contentM = new Matrix();

        Matrix g = new Matrix();
        RectF mbox = new RectF(mediaBox[0], mediaBox[1], getPDFWidth() - mediaBox[2], getPDFHeight() - mediaBox[3]);

        Matrix fillM = new Matrix();
        fillM.setRectToRect(mbox, fillRegion, Matrix.ScaleToFit.FILL);

        g.postConcat(fillM);
        g.postConcat(contentM);

        return g;
    }

    /**
     * PdfRenderer allows only one open page at a time, so page 0 is opened once here and reused
     * for every render. Failures propagate out of the constructor.
     */
    private void loadPage() throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(mFilePath, ParcelFileDescriptor.MODE_READ_WRITE);
        renderer = new PdfRenderer(descriptor);
        page = renderer.openPage(0);
    }

    public Bitmap drawPdfToPage(Bitmap source, int mediaBox[], int c_left, int c_top, int c_width, int c_height, int d_width, int d_height, Matrix contentM, RectF fillPage) {

        Matrix drawMatrix = calculateMatrix(mediaBox, c_width, c_height, source, contentM, fillPage);

        RectF prevPage = new RectF(0, 0, source.getWidth(), source.getHeight());

        RectF targetBox = new RectF(mediaBox[0], mediaBox[1], getPDFWidth() - mediaBox[2], getPDFHeight() - mediaBox[3]);

        drawMatrix.mapRect(targetBox);

        // When the mapped page misses the bitmap, intersect leaves prevPage as the full bitmap, so
        // the whole bitmap is cleared.
        prevPage.intersect(targetBox);
        Rect rect = new Rect((int) prevPage.left, (int) prevPage.top, (int) prevPage.right, (int) prevPage.bottom);

        Canvas canvas = new Canvas(source);

        Paint transparentPaint = new Paint();
        // The renderer draws page content over the existing pixels, so this opaque white fill
        // gives the page its background.
        transparentPaint.setColor(0xffffffff);
        transparentPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, transparentPaint);

        page.render(source, rect, drawMatrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        return source;
    }

    @Override
    public void finalize() {
        page.close();
        renderer.close();
    }

    /**
     * Sizes are in PDF points, taken from the open page.
     */
    public int getPDFHeight() {
        return this.page.getHeight();
    }

    public int getPDFWidth() {
        return this.page.getWidth();
    }

    public PdfSize getPdfFitSize1X() {
        return pdfFitSize1X;
    }

    public void setPdfFitSize1X(PdfSize pdfSize) {
        this.pdfFitSize1X = pdfSize;
    }

    public static class PdfSize {
        public int width;
        public int height;

        public PdfSize() {
        }

        public PdfSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
