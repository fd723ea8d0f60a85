/*
 * Builds a color filter that tints a drawable with its tint list's color for the drawable's
 * current state.
 */
package app.graphics.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DrawableTintUtils {

    private DrawableTintUtils() {
    }

    @Nullable
    public static PorterDuffColorFilter createTintFilter(Drawable d, @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        // Without both a tint list and a mode there is nothing to apply, so the caller gets null.
        if (tint == null || tintMode == null) {
            return null;
        }
        // Color 0 is used when the list has no entry for this state.
        int color = tint.getColorForState(d.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
