/*
 * Checks createTintFilter. A tint list and a mode give a PorterDuffColorFilter of the tint's
 * colour with that mode. If either one is null, there is no filter at all.
 */
package app.graphics.tint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableTintUtilsTest {
    @Test
    public void aTintAndModeGiveAFilterOfTheTintColour() {
        ColorDrawable drawable = new ColorDrawable(Color.WHITE);

        // ColorStateList.valueOf holds a single colour, so whatever state the drawable is in, red
        // is picked.
        PorterDuffColorFilter filter = DrawableTintUtils.createTintFilter(drawable, ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN);

        // The comparison relies on PorterDuffColorFilter's equals over colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), filter);
        // A null mode or a null tint gives null rather than a filter with some default.
        assertNull(DrawableTintUtils.createTintFilter(drawable, ColorStateList.valueOf(Color.RED), null));
        assertNull(DrawableTintUtils.createTintFilter(drawable, null, PorterDuff.Mode.SRC_IN));
    }
}
