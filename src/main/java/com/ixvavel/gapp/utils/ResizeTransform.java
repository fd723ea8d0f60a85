package com.ixvavel.gapp.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales the image to the given width in pixels, keeping its aspect
 * ratio. An image already of that width is passed through.
 */
public class ResizeTransform implements Transformation {

    private final int targetWidth;

    public ResizeTransform(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() == targetWidth || source.getWidth() == 0) {
            return source;
        }
        int targetHeight = Math.max(1, Math.round(source.getHeight() * (targetWidth / (float) source.getWidth())));
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "resize(" + targetWidth + ")";
    }
}
