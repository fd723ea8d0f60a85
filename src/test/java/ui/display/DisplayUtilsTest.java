/*
 * Checks that DisplayUtils turns dp into pixels by the screen's density and gives the screen's
 * width in pixels.
 */
package ui.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {
    @Test
    @Config(qualifiers = "w320dp-h480dp-hdpi")
    public void sizesFollowTheScreenDensity() {
        Context context = RuntimeEnvironment.getApplication();

        // hdpi is a density of 1.5, so 10 dp gives 15 px, and the 320dp width gives 480 px.
        assertEquals(15, DisplayUtils.dpToPx(context, 10));
        assertEquals(480, DisplayUtils.getScreenWidth(context));
    }
}
