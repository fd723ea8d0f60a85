package melnevex.libv3.utilities;

import android.graphics.Color;

/**
 * Colors derived from a dialog's theme color: a text color that reads on it, and the darker shade
 * a button shows while pressed.
 */
public class ColorHelper {

    /** How much darker the pressed shade is: its brightness is this share of the color's. */
    private static final float PRESSED_BRIGHTNESS = 0.8f;

    /**
     * Black on light colors, white on dark ones, judged by the color's perceived brightness
     * (ITU-R BT.601 weights); the alpha is ignored.
     */
    public static int contrastColor(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** The same hue and alpha with the brightness lowered. */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= PRESSED_BRIGHTNESS;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
