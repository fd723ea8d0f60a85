/*
 * Holds how a widget's optional button face looks and behaves: pixel size, a frame rectangle,
 * border width, icon size, and flags for toggling, icon visibility and interactivity, pushed
 * effect and background interaction. The constructor takes a plist Dict and a rectangle flag, and
 * getters expose the fields. The private parseAnchor turns a brace-wrapped position string into
 * one of nine anchor values, using Widget.stripBraces to clean up the text first.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;

public class ButtonAppearance {
    /**
     * Nine icon positions on a three-by-three grid of vertical and horizontal placement.
     */
    private enum Anchor {
        Top_Left,
        Top_Center,
        Top_Right,
        Center_Left,
        Center,
        Center_Right,
        Bottom_Left,
        Bottom_Center,
        Bottom_Right,
    }

    /**
     * Plist key names for the entries of an appearance dictionary.
     */
    private static final String frameKey = "Frame";
    private static final String frameColorKey = "FrameColor";
    private static final String backgroundColorKey = "BackgroundColor";
    private static final String backgroundInteractableKey = "BackgroundInteractable";
    private static final String pushedBackgroundColorKey = "PushedBackgroundColor";
    private static final String pushedEffectEnabledKey = "PushedEffectEnabled";
    private static final String toggleButtonKey = "IsToggleButton";
    private static final String iconVisibleKey = "IconVisible";
    private static final String iconUserInteractiveKey = "IconUserInteractive";
    private static final String iconAnchorKey = "IconAnchor";
    private static final String buttonKey = "Button";
    private static final String frameStyleKey = "FrameStyle";

    public static final int modeNone = 0;
    public static final int modeSingle = 1;
    public static final int modeDouble = 2;

    private int width;
    private int height;
    private RectF frame = new RectF();
    // width of the frame border
    private int borderWidth;
    private boolean toggle;
    private int iconSize;
    /**
     * Icons start visible, while the other flags start false.
     */
    private boolean iconVisible = true;
    private boolean iconUserInteractive;
    private boolean pushedEffectEnabled;
    private boolean backgroundInteractable;
    private Anchor anchor;

    public ButtonAppearance(Dict appearance, boolean isRectangle) {
    }

    // parse anchor spec in the form of "{top,left}"
    // expected values for first term - "top","bottom","center"
    // expected values for second term - "left","right","center"
    private Anchor parseAnchor(String s) {
        // Braces are removed first, so "{top, left}" becomes "top, left" before splitting.
        s = Widget.stripBraces(s);
        // Input with no comma gives a one-element array, so reading t[1] then throws
        // ArrayIndexOutOfBoundsException; a null s throws NullPointerException inside stripBraces.
        String[] t = s.split(",");
        // Trimming makes "{top, left}" and "{top,left}" match alike; the comparisons after this
        // are case-sensitive.
        t[0] = t[0].trim();
        t[1] = t[1].trim();

        Anchor result;
        // A first term other than "top" or "bottom" falls to the center row, and a second term
        // other than "left" or "right" picks the center column, so "{middle,x}" yields Center.
        if (t[0].equals("top")) {
            if (t[1].equals("left"))
                result = Anchor.Top_Left;
            else if (t[1].equals("right"))
                result = Anchor.Top_Right;
            else
                result = Anchor.Top_Center;
        } else if (t[0].equals("bottom")) {
            if (t[1].equals("left"))
                result = Anchor.Bottom_Left;
            else if (t[1].equals("right"))
                result = Anchor.Bottom_Right;
            else
                result = Anchor.Bottom_Center;
        } else {
            if (t[1].equals("left"))
                result = Anchor.Center_Left;
            else if (t[1].equals("right"))
                result = Anchor.Center_Right;
            else
                result = Anchor.Center;
        }
        return result;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public RectF getFrame() {
        return frame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIconSize() {
        return iconSize;
    }

    public boolean isToggle() {
        return toggle;
    }

    public boolean isIconUserInteractive() {
        return iconUserInteractive;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isPushedEffectEnabled() {
        return pushedEffectEnabled;
    }

    public boolean isBackgroundInteractable() {
        return backgroundInteractable;
    }

}
