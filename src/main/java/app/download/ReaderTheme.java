/*
 * Holds the reader's color theme, light by default, as both Android color ints and matching CSS
 * fragments. Each setter switches all of them together, so views and styled HTML agree.
 */
package app.download;

import android.graphics.Color;

public class ReaderTheme {


    public final static int THEME_LIGHT = 0;

    public final static int THEME_DARK = 1;

    /**
     * Shared instance returned by getInstance; the public constructor can still create separate
     * ones.
     */
    private static ReaderTheme instance = new ReaderTheme();

    private int backgroundColor;

    private int textColor;

    private int theme;

    private String backgroundStyle;

    private String textStyle;

    private int pageMode;

    public ReaderTheme() {
        setLightTheme();
    }

    public void setLightTheme() {
        theme = THEME_LIGHT;

        textColor = Color.BLACK;
        textStyle = " color:#000000;";

        // rgb(240, 230, 208) is the same color as the hex #F0E6D0 in the style string below.
        backgroundColor = Color.rgb(240, 230, 208);
        backgroundStyle = " background-color: #F0E6D0;";
    }

    public void setDarkTheme() {
        theme = THEME_DARK;

        textColor = Color.WHITE;
        textStyle = " color:#ffffff; ";

        backgroundColor = Color.BLACK;
        backgroundStyle = " background-color: #000000;";
    }

    public static ReaderTheme getInstance() {
        return instance;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getBackgroundStyle() {
        return backgroundStyle;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public boolean isDark() {
        return theme == THEME_DARK;
    }
}
