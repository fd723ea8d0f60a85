package melnevex.libv3.ui.feature.book;

import melnevex.lib.analytic.BaseFragment;

/**
 * Base of the featured tabs (book, magazine, newspaper, cartoon). Each page shows one shop widget
 * list; the subclass sends the request in loadWidget and this class remembers which widget the
 * page shows, so a refresh asks for the same one again.
 */
public abstract class BaseFeaturedFragment extends BaseFragment {

    /** Tag of the widget last requested, null until the first load. */
    private String widgetTag;

    /** Loads the featured widget unless the page already shows its list. */
    public abstract void loadFeatured();

    /** Loads the free back-issue widget unless the page already shows its list. */
    public abstract void loadFreeBackIssues();

    /**
     * Records the widget tag. Subclasses call this first and then send the request for it.
     */
    protected void loadWidget(String tag) {
        widgetTag = tag;
    }

    /**
     * Requests the shown widget again, or the featured one when nothing was requested yet.
     */
    public void refresh() {
        if (widgetTag != null) {
            loadWidget(widgetTag);
        } else {
            loadFeatured();
        }
    }
}
