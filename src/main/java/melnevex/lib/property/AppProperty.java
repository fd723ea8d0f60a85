package melnevex.lib.property;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen in both orientations, in pixels, for the picture-book reader, and the code of the
 * store whose items are read in the buffet.
 */
public class AppProperty {

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    public static final int portraitWidth = Math.min(METRICS.widthPixels, METRICS.heightPixels);
    public static final int portraitHeight = Math.max(METRICS.widthPixels, METRICS.heightPixels);
    public static final int landscapeWidth = portraitHeight;
    public static final int landscapeHeight = portraitWidth;

    /** The buffet is the Me store's. */
    public static final String buffetStoreCode = StorageUtil.APPCODE;
}
