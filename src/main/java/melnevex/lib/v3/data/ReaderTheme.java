/*
 * Keeps the reader's text and background colors twice, as Android color ints and as CSS fragments,
 * and switches all four together with the light or dark mode. getInstance hands out a shared
 * instance, but the constructor is public, so other instances keep their own theme.
 */
package melnevex.lib.v3.data;

import android.graphics.Color;

public class ReaderTheme {
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    private static ReaderTheme INSTANCE = new ReaderTheme();

    private int textColor;
    private int backgroundColor;

    private String textCss;
    private String backgroundCss;

    private int nightFlag;

    private int mode;

    public ReaderTheme() {
        setLight();
    }

    public void setLight() {
        mode = THEME_LIGHT;
        textColor = Color.BLACK;
        textCss = " color:#000000;";
        // Color.rgb(240, 230, 208) is #F0E6D0 in hex (240 = F0, 230 = E6, 208 = D0), so the int
        // and the CSS show the same color.
        backgroundColor = Color.rgb(240, 230, 208);
        backgroundCss = " background-color: #F0E6D0;";
    }

    public void setDark() {
        mode = THEME_DARK;
        textColor = Color.WHITE;
        textCss = " color:#ffffff; ";
        backgroundColor = Color.BLACK;
        backgroundCss = " background-color: #000000;";
    }

    public static ReaderTheme getInstance() {
        return INSTANCE;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getBackgroundCss() {
        return backgroundCss;
    }

    public String getTextCss() {
        return textCss;
    }

    public boolean isDarkMode() {
        return mode == THEME_DARK;
    }
}
