package melnevex.lib.property;

import android.content.res.Resources;

/**
 * Sizes of the page thumbnails the readers save, in pixels of this screen.
 */
public class DisplayUtil {

    /** Thumbnail box in dp: the short side and the long side. */
    private static final int SMALL_DP = 150;
    private static final int LARGE_DP = 200;

    /** The thumbnail width when it is fitted by width. */
    public static int getSmallDp() {
        return toPixels(SMALL_DP);
    }

    /** The thumbnail height when it is fitted by height. */
    public static int getLargeDp() {
        return toPixels(LARGE_DP);
    }

    private static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
