/*
 * Holds four Roboto typefaces in one eagerly created shared instance. loadFonts must be called
 * with a context before the getters return anything, because every getter returns null until then.
 * Calling it again reloads all four fonts from the assets and replaces the stored objects.
 */
package melnevex.libv3.buffet.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceManager {
    private Typeface thinTypeface;
    private Typeface mediumTypeface;
    private Typeface boldTypeface;
    private Typeface lightTypeface;

    /**
     * Reads the bold, medium, thin and light files from the fonts folder of the assets. Each call
     * creates new Typeface objects.
     */
    public void loadFonts(Context context) {
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        thinTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }
    private TypefaceManager() {

    }

    private static TypefaceManager instance = new TypefaceManager();

    public static TypefaceManager getInstance() {
        return instance;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public Typeface getLightTypeface() {
        return lightTypeface;
    }

    public Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    public Typeface getThinTypeface() {
        return thinTypeface;
    }

}
