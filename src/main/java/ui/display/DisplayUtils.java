/*
 * Static helpers for converting dp to pixels, reading a color from the current theme, and getting
 * the default display width; the private constructor prevents instances.
 */
package ui.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Example: at density 2.0, 10.4 dp gives 20.8 px, rounded to 21.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getThemeColor(Context context, int attributeColor) {
        TypedValue value = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(value.data, new int[]{ attributeColor });
        // Falls back to 0 when the attribute has no color; recycle returns the array to the system
        // and must come after the read.
        int themeColor = arr.getColor(0, 0);
        arr.recycle();
        return themeColor;
    }

    public static int getScreenWidth(Context con) {
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Fills size with the default display's width and height in pixels; only the width is
        // returned.
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    private DisplayUtils() {

    }
}
