package com.ixvavel.gapp.utils;

import android.view.View;

/**
 * View helpers of the toolbar screens.
 */
public class ViewUtils {

    /** Moves the view vertically to the offset, animated from where it stands. */
    public static void setTranslationY(View view, float translationY) {
        view.animate().cancel();
        view.animate().translationY(translationY);
    }
}
