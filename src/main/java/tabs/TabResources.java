package tabs;

import com.example.readerapp.R;

/**
 * View ids of the tab bars.
 */
public final class TabResources {

    private TabResources() {
    }

    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int tab_title = R.id.tab_title;
    }
}
