/*
 * Base type for interactive page widgets, with static helpers that turn plist strings into colours
 * and rectangles. Subclasses set type and loaded and parse their own keys from a Dict. They also
 * implement load, which either checks that the files they need exist beside the page or, for link
 * widgets, does nothing. isLoaded reports the result, and zOrder and the button appearance are
 * exposed through getters.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.Color;
import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;

import melnevex.lib.data.PageInfo;

public abstract class Widget {

    public static String stripBraces(String s) {
        // Removes every brace anywhere in the string, so "{{1,2},{3,4}}" becomes "1,2,3,4".
        return s.replace("{", "").replace("}", "");
    }

    // Parses color, e.g. {0.9,0.9,0.9,1.0}
    // Elements are (in order) r, g, b, transparency (alpha)
    public static int parseArgb(String str) {
        String[] t = stripBraces(str).split(",");
        // Each channel is scaled from 0..1 to 0..255 and truncated: 0.9 gives 229, and 1.0 gives
        // 255.
        int red = (int) (255 * Float.parseFloat(t[0]));
        int green = (int) (255 * Float.parseFloat(t[1]));
        int blue = (int) (255 * Float.parseFloat(t[2]));
        return Color.argb(
                (int) (255 * Float.parseFloat(t[3])),
                red,
                green,
                blue
        );
    }

    public static RectF parseRect(String s) {
        // Fewer than four numbers throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException, which is why callers wrap this in a catch.
        String[] t = stripBraces(s).split(",");
        float left = Float.parseFloat(t[0]);
        float top = Float.parseFloat(t[1]);
        // The plist gives origin and size, so right and bottom add width and height:
        // "{{10,20},{100,50}}" gives (10,20,110,70).
        float right = Float.parseFloat(t[2]) + left;
        float bottom = Float.parseFloat(t[3]) + top;
        return new RectF(left, top, right, bottom);
    }

    private static final String widgetTypeKey = "WidgetType";

    // appearance of interactive widget's optional button face.
    private static final String buttonKey = "Button";
    private static final String frameKey = "Frame";
    private static final String visualStyleKey = "VisualStyle";

    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_NONE = -1;

    protected ButtonAppearance appearance;
    protected WidgetType type;

    // z-order of a widget container.
    protected int zOrder;

    protected boolean loaded;

    public Widget() {
    }

    public Widget(Dict dict) {
        Dict buttonDict = (Dict) dict.getConfigurationObject(buttonKey);
    }

    public abstract void load(PageInfo pageInfo);

    public ButtonAppearance getAppearance() {
        return appearance;
    }

    public int getZOrder() {
        return zOrder;
    }

    public WidgetType getType() {
        return type;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
