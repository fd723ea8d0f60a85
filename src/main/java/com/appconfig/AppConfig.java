package com.appconfig;

import android.content.Context;
import android.content.res.Resources;

import java.util.Comparator;

import app.feed.model.AudioBookInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.service.shop.WidgetInfo;

/**
 * The app's static build flags and constants: which layout and dialog variants the screens use,
 * the store's widget ids, date and price formats, and a few flags the screens set for each other
 * while the app runs. The layout flags that differ between phones and tablets follow the device.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static final boolean DEBUG = app.build.BuildConfig.DEBUG;
    public static final boolean IS_DEBUG = DEBUG;

    /** A device whose smallest side is 600dp or more counts as a tablet. */
    public static final boolean IS_TABLET = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    public static final boolean isTablet = IS_TABLET;
    public static final boolean tabletLayout = IS_TABLET;

    /** Tablets show dialogs at their fixed dimension size; phones fill the screen. */
    public static final boolean useFixedDialogSize = IS_TABLET;
    /** Tablets lay lists out in grids and two-column stripes; phones in one column. */
    public static final boolean gridEnabled = IS_TABLET;
    public static final boolean TWO_COLUMNS = IS_TABLET;
    public static final boolean isTwoColumnGrid = IS_TABLET;
    /** Grids take their column count again from the resources when the configuration changes. */
    public static final boolean RESPONSIVE_LAYOUT = IS_TABLET;
    /** Tablets rotate freely; phones keep the search screens in portrait. */
    public static final boolean supportsLandscape = IS_TABLET;
    public static final boolean ROTATION_ENABLED = IS_TABLET;

    /** Span and column counts come from the integer resources. */
    public static final boolean USE_GRID_SPAN_RESOURCE = true;
    public static final boolean CUSTOM_COLUMN_COUNT = true;

    /** The browse tab shows the book, magazine and audio browse pages as tabs. */
    public static final boolean USE_BROWSE_TABS = true;
    /** Widgets, authors and publishers can be followed. */
    public static final boolean ENABLE_FOLLOW = true;
    /** New releases are shown as feature book views. */
    public static final boolean useFeatureBookView = true;
    /** The audio category sort buttons use the current style. */
    public static final boolean NEW_UI_ENABLED = true;
    /** The storage usage list lets the user select items to delete. */
    public static final boolean SELECTION_MODE = true;

    public static final boolean USE_ALTERNATE_LAYOUT = false;
    public static final boolean useAlternateLayout = false;
    public static final boolean useAlternateStyle = false;
    public static final boolean useDefaultDialogStyle = false;
    public static final boolean useFragmentTheme = false;
    public static final boolean fullscreenEnabled = false;
    public static final boolean fullScreen = false;
    public static final boolean centeredLayout = false;
    public static final boolean FULL_WIDTH_REVIEW_ITEM = false;
    public static final boolean CHAT_MARGIN_ENABLED = false;

    public static final String APP_CODE = StorageUtil.APPCODE;
    public static final String AUDIO_APP_CODE = StorageUtil.APPCODE;

    /** Audio widgets, as paths under the app's widget list ({@code app/{appCode}/widgets/...}). */
    public static final String AUDIO_WIDGET_ID = "audio/feature";
    public static final String AUDIO_FEATURED_WIDGET = "audio/feature";
    public static final String AUDIO_NEWEST_WIDGET = "audio/newarrival";
    public static final String AUDIO_POPULAR_WIDGET = "audio/topchart";
    public static final String NEW_RELEASE_WIDGET = "audio/newrelease";

    /** Format of the sale dates the services send. */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String INPUT_DATE_FORMAT = API_DATE_FORMAT;

    /** How long the lane store list stays fresh, and how long to wait before retrying it (ms). */
    public static final long STORE_REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;
    public static final long STORE_WAIT_REFRESH_INTERVAL = 5 * 60 * 1000L;

    /** Prices are in Thai baht. */
    private static final String CURRENCY = " THB";

    /** Set while a user is signed in. */
    public static boolean loggedIn;
    /** Set once the signed-in user's account is loaded. */
    public static boolean userReady;
    /** Set after a purchase so the library reloads. */
    public static boolean needsRefresh;
    /** Set after a restored purchase so the banner ad is loaded again (or removed). */
    public static boolean needLoadBannerAd;
    /** Set once a redeem link was handled. */
    public static boolean redeemCompleted;

    /** Appended to a price: " THB". */
    public static String getPriceSuffix() {
        return CURRENCY;
    }

    public static String getCurrency() {
        return CURRENCY;
    }

    /** Whether the device is online. */
    public static boolean isOnlineMode(Context context) {
        return StorageUtil.isNetworkAvailable(context, false);
    }

    public static final class Delay {
        private Delay() {
        }

        /** Pause between two updates of the download progress notice. */
        public static final long PROGRESS_DELAY_MS = 1000L;
    }

    /** Widgets in the order the store gives them. */
    public static final class WidgetOrder {
        private WidgetOrder() {
        }

        public static final Comparator<WidgetInfo> COMPARATOR = new Comparator<WidgetInfo>() {
            @Override
            public int compare(WidgetInfo left, WidgetInfo right) {
                return Integer.compare(left.getOrderWidget(), right.getOrderWidget());
            }
        };
    }

    /** Widgets by title, ignoring case, so titles that start alike stay together. */
    public static final class WidgetTitleComparator implements Comparator<WidgetInfo> {
        public static final WidgetTitleComparator INSTANCE = new WidgetTitleComparator();

        private WidgetTitleComparator() {
        }

        @Override
        public int compare(WidgetInfo left, WidgetInfo right) {
            return left.getTitle().compareToIgnoreCase(right.getTitle());
        }
    }

    /** Audio books in the order the store gives them. */
    public static final class ItemComparator implements Comparator<AudioBookInfo> {
        public static final ItemComparator INSTANCE = new ItemComparator();

        private ItemComparator() {
        }

        @Override
        public int compare(AudioBookInfo left, AudioBookInfo right) {
            return Integer.compare(left.getOrderId(), right.getOrderId());
        }
    }
}
