/*
 * Abstract application base that reports user activity to Google Analytics and Firebase Analytics,
 * and holds the shared strings used as event categories, actions, labels and parameter names. Each
 * send goes through the Tracker that a subclass returns from getTracker for APP_TRACKER, and
 * subclasses can keep trackers in the map exposed by getTrackerMap. trackEvent is the single event
 * path: the three trackEvent* helpers only supply a null screen name or the no-value sentinel. It
 * sends the built hit to the tracker, copies the same hit fields into a Firebase event named after
 * the action, and passes the category to AnalyticsTracker when an activity is given. trackPurchase
 * follows the same send-then-mirror order for a one-product purchase, while trackScreen and
 * trackTransaction send to Google Analytics only, and onCreate turns Firebase collection on.
 */
package melnevex.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.debug.DebugMode;

public abstract class AnalyticsApplication extends MultiDexApplication
{
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerId
    {
        /**
         * The only member, so every send in this class asks getTracker for this one id.
         */
        APP_TRACKER,
    }
    public static final String EMPTY_TEXT_R = "";
    /**
     * Nothing in this class puts entries into this map; subclasses reach it through getTrackerMap.
     */
    HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    /**
     * Sets the tracker's screen name to "transaction" before building and sending the caller's
     * screen-view builder, so any commerce data already added to the builder is sent under that
     * screen. The name stays set on the tracker for later hits until something else sets it. This
     * path sends to Google Analytics only and writes no Firebase copy.
     */
    public void trackTransaction(HitBuilders.ScreenViewBuilder transaction, String transactionId)
    {
        getTracker(TrackerId.APP_TRACKER).setScreenName("transaction");
        // Build and send transaction.
        getTracker(TrackerId.APP_TRACKER).set("", transactionId);
        getTracker(TrackerId.APP_TRACKER).send(transaction.build());
    }

    /**
     * Builds a "purchase" action whose revenue is the given price, with tax and shipping fixed at
     * 0, so a price of 4.99 reports a total of 4.99. Nothing is sent until the caller adds the
     * result to a hit builder and passes that builder to a send method.
     */
    public ProductAction createTransaction(String transactionId, double price, String affiliation)
    {
        return new ProductAction("purchase").setTransactionId(transactionId).setTransactionAffiliation(affiliation).setTransactionRevenue(price).setTransactionTax(0).setTransactionShipping(0);
    }

    /**
     * Builds a Product carrying the given category, unit price and quantity; like
     * createTransaction it sends nothing by itself.
     */
    public Product createProduct(String SKU, String productName, String category, double price, int quantity)
    {
        return new Product().setId(productName).setName(SKU).setCategory(category).setPrice(price).setQuantity(quantity);
    }

    /**
     * These values are passed as category, action or label to the trackEvent methods; whichever
     * one is used as the action also becomes the Firebase event name, because trackEvent logs to
     * Firebase under the action.
     */
    public static final String SELECT_COLLECTION = "select-collection";
    public static final String NEW_COLLECTION = "new-collection";
    public static final String REMOVE_COLLECTION = "remove-collection";
    public static final String ADD_TO_LIBRARY = "add-to-library";
    public static final String REMOVE_FROM_LIBRARY = "remove-from-library";
    public static final String LIBRARY = "library";
    public static final String VIEW_DETAIL = "view-detail";
    public static final String READ_NOW = "read-now";
    public static final String LISTEN_NOW = "listen-now";
    public static final String READING_MODE = "reading-mode";
    public static final String JUMP_TO_PAGE = "jump-to-page";
    public static final String BOOKMARK = "bookmark";
    public static final String READING_DIRECTION = "reading-direction";
    public static final String SCREEN_ROTATION = "screen-rotation";
    public static final String THEME = "theme";
    public static final String SHARE = "share";
    public static final String COPY = "copy";
    public static final String SIGN_OUT = "sign-out";

    /**
     * The share-target labels are sent exactly as written, so their capitalization is part of the
     * reported value.
     */
    public static final String ME_USER_ID = "me_user_id";
    public static final String EMAIL = "Email";
    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String LINE = "Line";
    public static final String MESSAGE = "Message";
    public static final String OTHER = "Other";

    /**
     * Parameter keys written in snake_case, unlike the hyphenated PRIMARY_CATEGORY_ID group
     * further down; the two groups spell similar keys differently, so one cannot be swapped for
     * the other.
     */
    public static final String ITEM_CODE = "item_code";
    public static final String ITEM_TYPE = "item_type";
    public static final String ITEM_CATEGORY_ID1 = "item_category_id1";
    public static final String ITEM_CATEGORY_NAME1 = "item_category_name1";
    public static final String ITEM_CATEGORY_ID2 = "item_category_id2";
    public static final String ITEM_CATEGORY_NAME2 = "item_category_name2";
    public static final String ITEM_PAGE_NUMBER = "item_page_number";
    public static final String APP_CODE = "app_code";
    public static final String NUMERIC_USER_ID = "melnevex_numeric_id";
    public static final String CORPORATE_ID = "corporate_id";
    public static final String ITEM_HEAD = "item_head";
    public static final String ITEM_NAME = "item_name";
    public static final String DEVICE_ID = "device_id";
    public static final String TRANSACTION_DATETIME = "transaction_datetime";
    public static final String READ_MODE = "read_mode";
    public static final String SCREEN_DURATION = "screen_duration";

    /**
     * Read-mode values; the interactive one carries a "reader-" prefix and the normal one does
     * not, so match the exact strings.
     */
    public static final String READING_MODE_INTERACTIVE = "reader-interactive";
    public static final String READING_MODE_NORMAL = "normal";

    public static final String SCREEN_DIRECTION_RTL = "RTL";

    public static final String TOP_CHARTS = "top-charts";
    public static final String NEW_RELEASE = "new-release";
    public static final String CATEGORIES = "categories";
    public static final String SEARCH = "search";
    public static final String WISH_LIST = "wish-list";
    public static final String FOLLOWING_LIST = "following-list";
    public static final String SORT = "sort";
    public static final String FILTER = "filter";
    public static final String CHANGE_VIEW = "change-view";
    public static final String DOWNLOAD = "download";
    public static final String DELETE = "delete";
    public static final String STOP_DOWNLOAD = "stop-download";
    public static final String PREVIEW = "preview";
    public static final String ADD_WISHLIST = "add-wishlist";
    public static final String REMOVE_WISHLIST = "remove-wishlist";
    public static final String SEE_ALL = "see-all";
    public static final String VIDEO = "video";
    public static final String NATIVE = "native";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER = "banner";
    public static final String CLICK_BANNER_ONEDAY_PACKAGE = "click-banner-oneday-package";

    public static final String DIALOG_WATCH_VIDEO_FINISH_CLICK_GET_EXTEND = "dialog-watch-video-finish-click-get-extend";
    public static final String ADS_CLICK = "ads-click";

    public static final String TIMEOUT_DIALOG_CLICK_VIEW_DETAIL = "timeout-dialog-click-view-detail";

    public static final String TIMEOUT_DIALOG_CLICK_BUY_ONEDAY_PACKAGE = "timeout-dialog-click-buy-oneday-package";
    public static final String TIMEOUT_DIALOG_CLICK_WATCH_VIDEO_EXTEND = "timeout-dialog-click-watch-video-extend";
    public static final String BANNER_DIALOG_CLICK_BUY_NOW = "banner-dialog-click-buy-now";
    public static final String IN_APP = "in-app";

    public static final String SEARCH_BOOK = "search-book";
    public static final String SEARCH_MAGAZINE = "search-magazine";
    public static final String SEARCH_AUDIOBOOK = "search-audiobook";
    public static final String SEARCH_DISNEY = "search-disney";

    public static final String ADS_NOT_READY = "ads-not-ready";
    public static final String VIP_FREE_ADS= "vip-free-ads";
    public static final String ADS_DISPLAY = "ads-display";
    public static final String ADS_FINISHED_REWARD= "ads-finished-reward";
    public static final String FREE_TRIAL_REDEEMED = "free-trial-redeemed";

    public static final String CLICK_VIEW_DETAIL = "click-view-detail";
    public static final String CLICK_READNOW_VIP_FREE = "click-readnow-vip-free";
    public static final String SEE_ALL_CLICK_VIEW_DETAIL = "see-all-click-view-detail";
    public static final String SEE_ALL_CLICK_COVER_READ_NOW= "see-all-click-cover-read-now";
    public static final String CLICK_TIMER = "click-timer";
    public static final String CLICK_HIDE_TIMER = "click-hide-timer";
    public static final String SEE_ALL_CLICK_HIDE_TIMER = "see-all-click-hide-timer";
    public static final String CLICK_COVER_READ_NOW = "click-cover-read-now";

    public static final String BUFFET_MODE = "buffet-mode";
    public static final String ALACARTE_MODE = "alacarte-mode";

    public static final String GUIDE_ITEM_CLICK = "guide-item-click";

    public static final String ITEM_LABEL = "Item";
    public static final String SINGLE_PAGE = "Single Page";
    public static final String DOUBLE_PAGE = "Double Page";

    public static final String SHOP_DETAIL_ADS = "shop-detail-ads";

    public static final String READER_ADS = "reader-ads";

    public static final String DAY_REMAINING = "day-remaining";

    public static final String BUFFET_PROMO_PACKAGE = "buffet-promo-package";
    public static final String VIEW_BUFFET_PACKAGE = "view-buffet-package";
    public static final String BUFFET_1D_PACKAGE = "buffet-1d-package";
    public static final String PURCHASE_OPTION_ITEM_CLICK = "purchase-option-item-click";
    public static final String SEE_ALL_BUFFET_PACKAGE = "see-all-buffet-package";
    public static final String BUY_PACKAGE_SINGLE = "buy-package-single";
    public static final String BUY_BUFFET_PACKAGE = "buy-buffet-package";
    public static final String BUY_PACKAGE_BANNER = "buy-package-banner";
    public static final String BUY_PACKAGE_SUBSCRIBE = "buy-package-subscribe";


    /**
     * Holds the same text as CATEGORIES, so events sent with either constant carry an identical
     * string and cannot be told apart afterwards.
     */
    public static final String CATEGORIES_DISCOVER = "categories";
    public static final String DISCOVER_GROUP = "discover-group";
    public static final String DISCOVER_LIST = "discover-list";
    public static final String DISCOVER_ITEM_OPTION = "discover-item-option";
    public static final String PROMOTIONAL = "promotional";
    public static final String FEATURED = "featured";
    public static final String CONNECT_WITH_FACEBOOK = "connect-with-facebook";
    public static final String REQUEST_EXTEND = "request-extend";
    public static final String BUY_PURCHASE_OPTION = "buy-purchase-option";
    public static final String BUY_ALACARTE = "buy-alacarte";
    public static final String PURCHASE_CANCEL = "purchase-cancel";
    public static final String TRY_SAMPLE = "try-sample";
    public static final String PLAY_SAMPLE = "play-sample";
    public static final String PAUSE_SAMPLE = "pause-sample";
    public static final String SUBSCRIBE = "subscribe";
    public static final String BUY_BUFFET_MONTHLY = "buy-buffet-monthly";
    public static final String BUY_BUFFET_YEARLY = "buy-buffet-yearly";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String DAY_REMAINING_LABEL = "Day Remaining";
    public static final String ADS_NETWORK = "ads-network";
    public static final String DISCOVER_DETAIL = "discover-detail";
    public static final String ADS_TRANSACTION_TYPE = "ads-transaction-type";
    public static final String EXTEND = "extend";
    public static final String DISCOVER_DETAIL_BACKISSUES = "discover-detail-backissues";

    public static final String ADS_DISPLAY_INFO = "ads-display-info";

    public static final String SHOP_ITEM_CLICK = "shop-item-click";
    public static final String SHOP_DETAIL = "shop-detail";

    public static final String LIBRARY_COLLECTION = "library-collection";
    public static final String LIBRARY_ITEM_OPTION = "library-item-option";
    public static final String PUBLISHER_ID = "publisher-id";
    public static final String PUBLISHER_NAME = "publisher-name";
    public static final String MAIN_CATEGORY = "main-category";
    public static final String SUB_CATEGORY = "sub-category";
    public static final String READ = "read";
    public static final String LISTEN = "listen";
    public static final String CONNECT_TWITTER = "connect-twitter";
    public static final String READER = "reader";
    public static final String CONNECT_FACEBOOK= "connect-facebook";


    public static final String INTERACTIVE_INLINEIMAGESCROLLER = "interactive-inlineimagescroller";
    public static final String INTERACTIVE_ITEMHIGHLIGHTER = "interactive-itemhighlighter";
    public static final String INTERACTIVE_EMBEDDEDVIDEO = "interactive-embeddedvideo";
    public static final String INTERACTIVE_SLIDESHOWBUTTON = "interactive-slideshowbutton";
    public static final String INTERACTIVE_POPUPVIDEOBUTTON = "interactive-popupvideobutton";
    public static final String INTERACTIVE_IMAGESCROLLWIDGET = "interactive-imagescrollwidget";
    public static final String INTERACTIVE_IMAGEVIEW360 = "interactive-imageview360";
    public static final String INTERACTIVE_IMAGEWIDGET = "interactive-imagewidget";
    public static final String INTERACTIVE_URLLINK = "interactive-urllink";
    public static final String INTERACTIVE_EMAILLINK = "interactive-emaillink";
    public static final String INTERACTIVE_PAGELINK = "interactive-pagelink";
    public static final String INTERACTIVE_AUDIOPLAYER = "interactive-audioplayer";

    public static final String SHOP_DETAIL_ITEM_CLICK = "shop-detail-item-click";
    public static final String SHOP_EXPLORE_ITEM_CLICK = "shop-explore-item-click";
    public static final String SHOP_EXPLORE_SEEALL_ITEM_CLICK = "shop-explore-seeall-item-click";
    public static final String SHOP_DETAIL_CATEGORY = "shop-detail-category";
    public static final String SHOP_DETAIL_PUBLISHER = "shop-detail-publisher";

//    reader related
    public static final String READER_PAGE = "reader-page";
    public static final String READER_BOOKMARK = "reader-bookmark";
    public static final String READER_THUMBNAIL_LIST = "reader-thumbnail-list";
    public static final String READER_THUMBNAIL = "reader-thumbnail";
    public static final String READER_NAVIGATION = "reader-navigation";
    public static final String READER_PREFERENCE = "reader-preference";

    /**
     * BROWSE_ACTION and BROWSE further down both equal "browse". Likewise LATER_LABEL and
     * LATER_ACTION both equal "later", and VIDEO and VIDEO_LABEL both equal "video".
     */
    public static final String BROWSE_ACTION = "browse";
    public static final String TOPCHART_ACTION = "topchart";

//    common parameters
    public static final String PRIMARY_CATEGORY_ID = "primary-category-id";
    public static final String PRIMARY_CATEGORY_NAME = "primary-category-name";
    public static final String SECONDARY_CATEGORY_ID = "secondary-category-id";
    public static final String SECONDARY_CATEGORY_NAME = "secondary-category-name";

//    item type values
    public static final String BOOK = "book";
    /**
     * Item type values share one lower-case vocabulary; SEARCH_BOOK and the other search actions
     * above reuse some of these words with a "search-" prefix.
     */
    public static final String MAGAZINE = "magazine";
    public static final String ARTICLE = "article";
    public static final String AUDIO = "audio";
    public static final String COMIC = "comic";
    public static final String CARTOON = "cartoon";
    public static final String NEWSPAPER = "newspaper";
    public static final String NOVEL = "novel";
    public static final String DISNEY = "disney";
    public static final String EMPTY_TEXT_T = "";

    public static final String PARENTAL_CONTROL = "parental-control";

    public static final String UNKNOWN = "unknown";
    public static final String RANK = "Rank";
    public static final String PROFILE_EDIT = "profile-edit";
    public static final String SET_PARENTAL = "set-parental";
    public static final String CHANGE_PASSWORD = "change-password";

    public static final String SET_PASSWORD = "set-password";

    public static final String FREE = "Free";
    public static final String NORMAL_STYLE_LABEL = "Normal";
    public static final String LIST_LABEL = "List";
    public static final String COVER = "cover";
    public static final String BACK_ISSUES = "back-issues";
    public static final String LATER_LABEL = "later";
    public static final String UNDER_17_LABEL = "Under 17";
    public static final String AGE_17_PLUS_LABEL = "Age 17+";
    public static final String VIDEO_LABEL = "video";
    public static final String LATER_ACTION = "later";
    public static final String UNLOCK_LABEL = "Unlock";
    public static final String LOCK = "Lock";

    public static final String EMPTY_TEXT_F = "";

    public static final String RECENT = "Recent";
    public static final String ADDED = "Added";
    public static final String TITLE = "Title";
    public static final String DATE = "Date";
    public static final String VALUE = "Value";
    public static final String FREE_TRIAL_ACTIVATION = "free-trial-activation";
    public static final String SEPIA = "Sepia";
    public static final String NIGHT = "Night";

    public static final String BUY_OPTION_PLUS_BUFFET_CLICK = "buy-option-plus-buffet-click";

    public static final String BUY_NOW = "buy-now";
    public static final String REGISTERED_DEVICES = "registered-devices";
    public static final String SUBMIT = "submit";
    public static final String PROMOTION = "promotion";
    public static final String CLICK_SEEALL = "click-seeall";
    public static final String MOVE = "move";
    public static final String LIST = "list";
    public static final String BROWSE = "browse";
    public static final String MONTHLY_SUBSCRIPTION = "monthly-subscription";
    public static final String YEARLY_SUBSCRIPTION = "yearly-subscription";
    public static final String REMOVE_DEVICE = "remove-device";
    public static final String CHECKOUT = "checkout";
    public static final String PURCHASED = "purchased";
    public static final String LINK = "link";
    public static final String WRITER = "writer";
    public static final String LIBRARY_ITEM = "library-item";
    public static final String SAVE = "save";

    /**
     * Several of these codes share a value, for example CODE_B and CODE_E3 are both 15, and CODE_S
     * and CODE_N are both 1. A switch over them therefore cannot list both members of such a pair
     * as separate cases.
     */
    public static final int CODE_A = 14;
    public static final int CODE_B = 15;
    public static final int CODE_C = 17;
    public static final int CODE_D = 18;
    public static final int CODE_E = 19;
    public static final int CODE_A0 = 7;
    public static final int CODE_A1 = 10;
    public static final int CODE_A2 = 12;
    public static final int CODE_C0 = 8;
    public static final int CODE_C1 = 11;
    public static final int CODE_C0_LOWER = 6;
    public static final int CODE_C1_LOWER = 9;
    public static final int CODE_S_LOWER = 6;
    public static final int CODE_S = 1;
    public static final int CODE_T_LOWER = 7;
    public static final int CODE_T = 2;
    public static final int CODE_U_LOWER = 8;
    public static final int CODE_U = 3;
    public static final int CODE_V_LOWER = 9;
    public static final int CODE_V = 4;
    public static final int CODE_W_LOWER = 10;
    public static final int CODE_W = 5;
    public static final int CODE_N = 1;
    public static final int CODE_O = 2;
    public static final int CODE_P = 3;
    public static final int CODE_Q = 4;
    public static final int CODE_R = 5;
    public static final int CODE_X = 11;
    public static final int CODE_Y = 12;
    public static final int CODE_Z = 13;

    public static final long LONG_ZERO = 0L;
    public static final long LONG_ONE = 1L;
    public static final String EMPTY_TEXT_X = "";
    public static final String PROFILE = "profile";

    public static final String STORE_TAG = "acmebooks";
    public static final String APPO_TAG = "appo";

    public static final String PREMIUM = "Premium";
    public static final String BASIC = "Basic";
    public static final int CODE_E3 = 15;
    public static final int CODE_F3 = 16;
    public static final int CODE_G3 = 17;
    public static final int CODE_W2 = 14;
    public static final int CODE_H3 = 18;
    public static final int CODE_I3 = 19;
    /**
     * Sentinel for "no value": trackEvent leaves the event value unset when it receives exactly
     * -99, so a genuine value of -99 is dropped the same way. trackEventSimple and
     * trackEventWithCategory pass this value.
     */
    private static final long NO_TIMESTAMP = -99;

    /**
     * Returns the field itself, not a copy, so a change made by one subclass call is seen by every
     * later caller.
     */
    protected HashMap<TrackerId,Tracker> getTrackerMap()
    {
        return trackers;
    }

    /**
     * Every send method here calls this, often several times for one hit, and uses the result at
     * once, so it must return a non-null Tracker. Screen-name and field settings only reach the
     * sent hit if each call returns the same Tracker instance.
     */
    public abstract Tracker getTracker(TrackerId trackerId);

    /**
     * Sends one event hit and mirrors it. The map from builder.build() goes to the tracker, then
     * is copied entry by entry into a Bundle and logged to Firebase under the action as the event
     * name. For example, trackEvent(null, "reader", "bookmark", "Item", 3, null) sends category,
     * action, label and value 3 to Google Analytics and logs a Firebase "bookmark" event with the
     * same fields. It skips AnalyticsTracker because the activity is null.
     */
    public void trackEvent(String screenName, String category, String action, String label, long longValue, Activity activity)
    {
        // Build and send an Event.
        HitBuilders.EventBuilder builder= new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(label);
        // A value is attached only when it differs from NO_TIMESTAMP; with -99 the hit carries no
        // value field at all.
        if (longValue!=NO_TIMESTAMP) {
            builder.setValue(longValue);
        }
        Tracker tracker=getTracker(TrackerId.APP_TRACKER);

        // An empty or null name leaves the tracker's current screen name in place, so the event is
        // reported under whichever screen was set last.
        if (!TextUtils.isEmpty(screenName)) {
            tracker.setScreenName(screenName);
        }

        // The map is built once and used for both the tracker and the Bundle, so both services
        // receive the same fields.
        Map<String, String> trackerParam = builder.build();
        tracker.send(trackerParam);
        Bundle bundle = new Bundle();
        for (Map.Entry<String,String> entry: trackerParam.entrySet()) {
            bundle.putString(entry.getKey(),entry.getValue());
        }
        // The Firebase event is named after the action string, not after the category or the
        // screen.
        FirebaseAnalytics.getInstance(this).logEvent(action,bundle);

        // AnalyticsTracker is given the category as its screen, not the screenName argument.
        if (activity != null) {
            AnalyticsTracker.getInstance().trackScreen(activity,category);
        }

    }

    /**
     * A variant that carries a value and no screen name; passing -99 as longValue behaves exactly
     * like trackEventSimple.
     */
    public void trackEventWithValue(String category, String action, String label, long longValue, Activity activity)
    {
        trackEvent(null, category, action, label, longValue,activity);
    }

    /**
     * Sends no screen name and no value, so the event lands under the tracker's last screen name.
     */
    public void trackEventSimple(String category, String action, String label, Activity activity)
    {
        trackEvent(null, category, action, label, NO_TIMESTAMP,activity);
    }

    /**
     * Same as trackEvent without a value; an empty screenName falls back to the tracker's last
     * screen, as in trackEvent.
     */
    public void trackEventWithCategory(String screenName, String category, String action, String label, Activity activity)
    {
        trackEvent(screenName, category, action, label, NO_TIMESTAMP,activity);
    }

    /**
     * Sets the screen name only when one is given, then sends the caller's builder. Unlike
     * trackEvent, it logs nothing to Firebase and does not call AnalyticsTracker.
     */
    public void trackScreen(String screenName, HitBuilders.ScreenViewBuilder builder)
    {
        if (!TextUtils.isEmpty(screenName))
        {
            getTracker(TrackerId.APP_TRACKER).setScreenName(screenName);
        }
        getTracker(TrackerId.APP_TRACKER).send(builder.build());
    }

    /**
     * Reports a purchase of a single product as a screen-view hit, then rebuilds the same hit map
     * and logs it to Firebase. Revenue and unit price are separate arguments, so the total is not
     * derived from price times quantity: productPrice 2.0, quantity 3 and productRevenue 5.0
     * report revenue 5.0.
     */
    public void trackPurchase(String transactionId, String productSSC, String productTitle, String categoryName, double productRevenue,
                              double productPrice, int productQuantity, String source, String forceApp, String screenName)
    {

        // set default transactionId if it is empty on build variants 0 and 1
        try {
            // Build variants 0 and 1 get a generated id when none is given. If reading the variant
            // throws, the exception is printed and the id stays as passed, even if it is empty.
            if ((DebugMode.BuildVariant.getVariant(AppConfig.getInstance().getContext()) == 0 ||
                    DebugMode.BuildVariant.getVariant(AppConfig.getInstance().getContext()) == 1) &&
                TextUtils.isEmpty(transactionId)) {
                // The suffix comes from SystemClock.currentThreadTimeMillis(), the calling
                // thread's running time in milliseconds, giving for example "TransactionId-1520".
                transactionId = "TransactionId-"+ SystemClock.currentThreadTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

            Product productObj = new Product().setId(productTitle).setName(productSSC)
                .setCategory(categoryName).setPrice(productPrice).setQuantity(productQuantity);

        // The affiliation carries the source argument, and tax and shipping are fixed at 0, as in
        // createTransaction.
        ProductAction transaction = new ProductAction("purchase").setTransactionId(transactionId).setTransactionAffiliation(source).setTransactionRevenue(productRevenue).setTransactionTax(0).setTransactionShipping(0);

        // The product and action ride on a screen-view hit rather than an event, so the purchase
        // is sent as a view of the screen named below.
        HitBuilders.HitBuilder event = new HitBuilders.ScreenViewBuilder()
                .addProduct(productObj)
                .setProductAction(transaction);

        // Build and send a transaction.
        getTracker(TrackerId.APP_TRACKER).setScreenName(TextUtils.isEmpty(screenName) ? "transaction" : screenName);
        // Build and send transaction.
        getTracker(TrackerId.APP_TRACKER).set("", forceApp);
        // This send happens after the screen name is set, so the hit carries screenName or the
        // fallback "transaction". That name then stays on the tracker for the hits that follow.
        getTracker(TrackerId.APP_TRACKER).send(event.build());

        //Firebase
        Map<String, String> trackerParam = event.build();

        // The same builder is built a second time for the Firebase copy; it still holds the
        // product and action, so the fields match the hit just sent.
        Bundle bundle = new Bundle();
        for (Map.Entry<String,String> entry: trackerParam.entrySet()) {
            bundle.putString(entry.getKey(),entry.getValue());
        }
        // The Firebase event name uses the same fallback as the screen name, so an empty
        // screenName logs a "transaction" event.
        FirebaseAnalytics.getInstance(this).logEvent(TextUtils.isEmpty(screenName) ? "transaction" : screenName, bundle);
 }

    @Override
    public void onCreate() {
        super.onCreate();
        // Collection is switched on at every process start, after the framework's own onCreate, so
        // a disable made earlier does not outlast a restart.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    }
}
