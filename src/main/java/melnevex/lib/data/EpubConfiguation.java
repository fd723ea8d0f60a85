/*
 * Holds the reader's colour scheme for three modes, each in two forms: Android colour ints for
 * views and CSS declaration strings for page markup. Each mode setter writes the mode and all four
 * colour values together, and a new instance starts in default mode. getInstant returns one
 * instance made when the class loads, but the public constructor can make others that do not share
 * its settings.
 */
package melnevex.lib.data;

import android.graphics.Color;

public class EpubConfiguation {
    private String _txtColor;
    private String _txtBackgroundColor;
    private int _backgroundColor;
    private int _color;
    private static EpubConfiguation _instant = new EpubConfiguation();
    public static final int MODE_DEFUALT = 0;
    public static final int MODE_NIGHT = 1;
    public static final int MODE_SEPIA = 2;
    private int _mode;
    private int _fontSize;

    public EpubConfiguation() {
        setToDefaultMode();
    }

    public void setToDefaultMode() {
        _mode = MODE_DEFUALT;
        this._color = Color.BLACK;
        this._txtColor = " color:#000000;";
        this._backgroundColor = Color.WHITE;
        this._txtBackgroundColor = " background-color: #FFFFFF;";
    }

    public void setToNightMode() {
        _mode = MODE_NIGHT;
        this._color = Color.WHITE;
        this._txtColor = " color:#ffffff; ";
        this._backgroundColor = Color.BLACK;
        this._txtBackgroundColor = " background-color: #000000;";
    }

    public void setToSepiaMode() {
        _mode = MODE_SEPIA;
        this._color = Color.BLACK;
        this._txtColor = " color:#000000; ";
        // 240, 230 and 208 are F0, E6 and D0 in hex, so the int and the CSS string give the same
        // sepia.
        this._backgroundColor = Color.rgb(240, 230, 208);
        this._txtBackgroundColor = " background-color: #F0E6D0;";
    }

    public static EpubConfiguation getInstant() {
        return _instant;
    }

    public int getBackgroundColor() {
        return _backgroundColor;
    }

    public int getColor() {
        return _color;
    }

    public String getCssBackgroundColor() {
        return _txtBackgroundColor;
    }

    public String getCssColor() {
        return _txtColor;
    }

    /**
     * Sepia also uses dark text, so only night mode counts here.
     */
    public boolean isNightMode() {
        return _mode == MODE_NIGHT;
    }

}
