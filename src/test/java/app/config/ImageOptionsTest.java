/*
 * Checks the image loader option sets. The circle options are one shared object that every
 * ImageOptions instance returns. Crop options are built anew on each call, and their first
 * argument decides memory caching.
 */
package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.decode.ObCircleCropImageDisplayer;
import com.nostra13.universalimageloader.core.decode.ObCircleImageDIsplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes that DisplayImageOptions and its displayers need.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOptionsTest {
    @Test
    public void circleOptionsAreBuiltOnceWhileCropOptionsFollowEachCall() {
        ImageOptions options = new ImageOptions();

        DisplayImageOptions circle = options.circleOptions();
        // A second, separate ImageOptions returns the very same object, so the circle options are
        // shared and not held per instance.
        assertSame(circle, new ImageOptions().circleOptions());
        assertTrue(circle.getDisplayer() instanceof ObCircleImageDIsplayer);

        // Two calls that differ only in the first argument give distinct objects, and that
        // argument turns into isCacheInMemory.
        DisplayImageOptions cached = options.cropOptions(true, false);
        DisplayImageOptions uncached = options.cropOptions(false, false);
        assertNotSame(cached, uncached);
        assertTrue(cached.isCacheInMemory());
        assertFalse(uncached.isCacheInMemory());
        assertTrue(uncached.getDisplayer() instanceof ObCircleCropImageDisplayer);
    }
}
