/*
 * Four sort orders whose labels come from localized string resources, each with a fixed numeric
 * order from 0 to 3. The label and value are read once, when the enum first loads, through the
 * application-wide context in AppConfig, so that context must be set before any constant is
 * touched. toString instead re-reads the string for its order on every call, and resolveSortKey
 * turns a displayed label back into that current string.
 */
package melnevex.lib.ui.mylibrary;

import android.content.Context;

import config.AppConfig;
import melnevex.lib.R;

public enum SortOrder {
    SORT_ADDED(addedLabel(), 0, addedLabel()),
    SORT_DATE(dateLabel(), 1, dateLabel()),
    SORT_TITLE(getTitle(), 2, getTitle()),
    SORT_RECENT(recentLabel(), 3, recentLabel());
    
    private static final int ADDED_CODE = 0;
    private static final int DATE_CODE = 1;
    private static final int RECENT_CODE = 3;
    private static final int TITLE_CODE = 2;
    private String label;
    private int order;
    private String value;

    /**
     * label and value receive the same string for every constant; order decides which resource
     * resolveLabel reads.
     */
    private SortOrder(String label, int i, String value) {
        this.label = label;
        this.order = i;
        this.value = value;
    }

    // maps a localized label back to its sort order's label, defaulting to SORT_ADDED
    public static String resolveSortKey(Context context, String key) {
        // The key must be non-null because equals is called on it, and each check fetches the
        // resource string anew from the given context.
        if (key.equals(context.getResources().getString(R.LibStringIds.STRING_ADDED))) {
            return SORT_ADDED.toString();
        }
        if (key.equals(context.getResources().getString(R.LibStringIds.STRING_DATE))) {
            return SORT_DATE.toString();
        }
        if (key.equals(context.getResources().getString(R.LibStringIds.STRING_TITLE))) {
            return SORT_TITLE.toString();
        }
        if (key.equals(context.getResources().getString(R.LibStringIds.STRING_RECENT))) {
            return SORT_RECENT.toString();
        }
        return SORT_ADDED.toString();
    }

    public String toString() {
        return resolveLabel();
    }

    /**
     * Maps order to its resource: for example SORT_TITLE has order 2 and so reads the title
     * string; the empty result is reached only for an order outside 0 to 3.
     */
    private String resolveLabel() {
        if (order == 0) {
            return addedLabel();
        }
        if (order == 1) {
            return dateLabel();
        }
        if (order == 2) {
            return getTitle();
        }
        if (order == 3) {
            return recentLabel();
        }
        return "";
    }

    private static String addedLabel() {
        return AppConfig.getInstance().getContext().getResources().getString(R.LibStringIds.STRING_ADDED);
    }

    private static String dateLabel() {
        return AppConfig.getInstance().getContext().getResources().getString(R.LibStringIds.STRING_DATE);
    }

    private static String recentLabel() {
        return AppConfig.getInstance().getContext().getResources().getString(R.LibStringIds.STRING_RECENT);
    }

    private static String getTitle() {
        return AppConfig.getInstance().getContext().getResources().getString(R.LibStringIds.STRING_TITLE);
    }

    public int getOrder() {
        return this.order;
    }

    public String getValue() {
        return this.value;
    }
}
