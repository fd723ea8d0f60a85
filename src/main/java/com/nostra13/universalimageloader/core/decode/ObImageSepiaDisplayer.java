/*
 * Shows the loaded image in sepia by drawing it into a new bitmap of the same size through a
 * colour filter that first turns it grey and then scales its green and blue down; the view gets
 * that copy.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the loaded image in sepia: it is turned to grey and then tinted brown, into a new bitmap.
 */
public class ObImageSepiaDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(toSepia(bitmap));
    }

    private static Bitmap toSepia(Bitmap bitmap) {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        // postConcat applies the tint after the grey step, so a grey pixel of 200 becomes (200,
        // 190, 164).
        grey.postConcat(tint);

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths the bitmap where it is sampled while drawn.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(grey));
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
