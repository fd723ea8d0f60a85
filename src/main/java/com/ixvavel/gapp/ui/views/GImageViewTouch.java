package com.ixvavel.gapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class GImageViewTouch extends ImageViewTouch {

    private final static float DEFAULT_MAX_SCALE = 3.0F;
    private final static float DEFAULT_MIN_SCALE = 1.5F;

    public GImageViewTouch(final Context context) {
        super(context, null);
        setupDefaults();
    }

    public GImageViewTouch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
    }

    public GImageViewTouch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupDefaults();
    }

    private void setupDefaults() {
        setMinScale(DEFAULT_MIN_SCALE);
    }

    @Override
    protected float onDoubleTapPost(final float scale, final float maxZoom, final float minScale) {
        mMinZoom = DEFAULT_MIN_SCALE;
        return super.onDoubleTapPost(scale, DEFAULT_MAX_SCALE, minScale);
    }

    public void setMinimumScale(final float min) {
        setMinScale(min);
    }

}
