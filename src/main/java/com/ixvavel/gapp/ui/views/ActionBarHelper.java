package com.ixvavel.gapp.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the overlay view that lies under the action bar in step with it: the overlay takes the
 * bar's height and slides in and out with it.
 */
public class ActionBarHelper {

    private static final long ANIMATION_DURATION = 200;

    private final View overlay;

    public ActionBarHelper(View overlay, Context context) {
        this.overlay = overlay;
    }

    /** Gives the overlay the action bar's height in pixels. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        if (params != null) {
            params.height = height;
            overlay.setLayoutParams(params);
        }
    }

    public void show() {
        overlay.setVisibility(View.VISIBLE);
        overlay.animate().cancel();
        overlay.animate().translationY(0).setDuration(ANIMATION_DURATION);
    }

    /** Slides the overlay up out of sight, then hides it. */
    public void hide() {
        overlay.animate().cancel();
        overlay.animate().translationY(-overlay.getHeight()).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        overlay.setVisibility(View.GONE);
                    }
                });
    }
}
