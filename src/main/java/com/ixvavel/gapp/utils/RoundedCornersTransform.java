/*
 * Clips each image to a rectangle with corners of the given radius. The image is painted through a
 * BitmapShader into a new ARGB bitmap of the same size, so pixels outside the rounded shape stay
 * transparent.
 */
package com.ixvavel.gapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that clips the image to a rectangle with round corners of the given
 * radius in pixels.
 */
public class RoundedCornersTransform implements Transformation {

    private final int radius;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 gives the cut-away corners an alpha channel.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A radius of 0 draws a plain rectangle, so the result looks like the source.
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        if (output != source) {
            // Picasso requires a transformation that returns a new bitmap to recycle the one it
            // was given.
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell cached results apart, so it includes the radius.
        return "rounded(" + radius + ")";
    }
}
