/*
 * Holds the dialog theme resource id in a nested class, and neither class can be instantiated.
 */
package resources;

import com.example.readerapp.R;

/**
 * Theme ids for dialogs.
 */
public final class ThemeResources {

    private ThemeResources() {
    }

    public static final class Styles {
        private Styles() {
        }

        public static final int dialogTheme = R.style.dialogTheme;
    }
}
