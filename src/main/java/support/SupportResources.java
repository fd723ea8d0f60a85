/*
 * Holds the dropdown item layout id in a nested class, and neither class can be instantiated.
 */
package support;

import com.example.readerapp.R;

/**
 * Layout ids of the support screens.
 */
public final class SupportResources {

    private SupportResources() {
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int dropdownItem = R.layout.dropdown_item;
    }
}
