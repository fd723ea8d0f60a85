package ui;

import com.example.readerapp.R;

/**
 * Layout ids of the search screen's spinner, grouped by kind.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static final class Layout {
        private Layout() {
        }

        public static final int spinnerDropdownItem = R.layout.spinner_item_dropdown;
    }
}
