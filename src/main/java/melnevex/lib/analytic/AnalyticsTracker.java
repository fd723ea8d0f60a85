/*
 * Defines the contract an analytics backend implements for reading, purchase, account and screen
 * events, together with the event names, screen names and parameter keys those implementations
 * use. Subclasses get a Context at construction and read it back through getContext. Next to the
 * track calls, the class declares hooks named after Android lifecycle stages, plus onLaunch. The
 * current category and the last screen and event live in static fields, so every instance and
 * subclass reads and overwrites the same values. A user identity string is captured once from the
 * active session when the class is first initialized.
 */
package melnevex.lib.analytic;

import android.content.Context;

import java.util.List;

import melnevex.lib.analytic.flurryparams.ReadingEventParamsAlt;
import melnevex.lib.ookbeeme.service.UserSession2;
import app.magazine2.IssueInfo;

public abstract class AnalyticsTracker {
    /**
     * Public event and screen labels. Several equal ExtendedAnalyticsTracker constants in value,
     * but others differ by case or punctuation, for example Sign-in Skipped here against Sign in
     * Skipped there, and App launch against App Launch. The two classes therefore report different
     * names for those events.
     */
    public static final String magazineOpened = "Magazine Opened";
    public static final String magazineViewed = "Magazine Viewed";
    public static final String pageEntered = "Page Entered";
    public static final String pageExit = "Page Exit";
    public static final String pageZoomed = "Page Zoomed";
    public static final String categorySelected = "Category Selected";
    public static final String issueRemoved = "Issue Removed";
    public static final String subscriberCodeRedeemed = "Subscriber Code Redeemed";
    public static final String purchased = "Purchased";
    public static final String getSample = "Get Sample";
    public static final String signInSkipped = "Sign-in Skipped";
    public static final String alaCarte = "A-La-Carte";
    public static final String issueRestored = "Issue Restored";
    public static final String buffet = "Buffet";
    public static final String subscriptionPurchased = "Subscription Purchased";
    public static final String vipFree = "VIP-Free";
    public static final String backIssueViewed = "Back issue Viewed";
    public static final String freeBackissue = "Free-Backissue";
    public static final String issueShared = "Issue Shared";
    /**
     * Ends in a slash and carries no name of its own, so it is only meaningful with text
     * concatenated after it.
     */
    public static final String corporatePrefix = "Corporate/";
    public static final String deviceRemoved = "Device Removed";
    public static final String alacarteValue = "alacarte";
    public static final String restorePurchase = "Restore purchase";
    public static final String buffetValue = "buffet";
    public static final String appLaunch = "App launch";
    public static final String corporateValue = "corporate";
    public static final String bookViewed = "Book Viewed";
    public static final String audioPlay = "Audio Play";
    public static final String bookOpened = "Book Opened";
    public static final String audioPause = "Audio Pause";
    public static final String disneyOpened = "Disney Opened";
    public static final String pageShared = "Page Shared";
    public static final String audioOpened = "Audio Opened";
    public static final String audioPlayed = "Audio Played";
    public static final String disneyViewed = "Disney Viewed";
    public static final String yes = "Yes";
    public static final String no = "No";
    /**
     * Starts with a space so it can be appended directly after another label.
     */
    public static final String plusDisney = " +disney";
    public static final String home = "Home";
    public static final String reader = "Reader";
    public static final String screenMyShelf = "Screen - My Shelf";
    public static final String screenMyShelfReading = "Screen - My Shelf Reading";
    public static final String screenBackIssues = "Screen - Back Issues";
    /**
     * Uses an en dash where every other screen label uses a hyphen, so a comparison against a
     * hyphenated "Screen - Help" will not match it.
     */
    public static final String screenHelp = "Screen – Help";
    public static final String screenFeaturedNewspapers = "Screen - Featured Newspapers";
    public static final String screenBrowse = "Screen - Browse";
    public static final String screenFeaturedMagazines = "Screen - Featured Magazines";
    public static final String screenCategories = "Screen - Categories";
    public static final String screenSearch = "Screen - Search";
    public static final String screenIssueList = "Screen - Issue List";
    public static final String screenFeaturedBooks = "Screen - Featured Books";
    public static final String screenTopCharts = "Screen - Top Charts";
    public static final String screenIssueDetail = "Screen - Issue Detail";
    public static final String bannerClicked = "Banner Clicked";
    public static final String interactiveClicked = "Interactive Clicked";
    public static final String issueDetailViewed = "Issue Detail Viewed";
    public static final String issuePreviewed = "Issue Previewed";
    public static final String signedIn = "Signed In";
    public static final String signedOut = "Signed out";
    public static final String createAnAccount = "Create an Account";
    public static final String myDevicesViewed = "My Devices Viewed";
    /**
     * The protected names below are mostly parameter keys. codeKey and codeValue are both Code,
     * and nameKey and nameValue are both Name, so putting both members of a pair into one map
     * keeps only the value written last.
     */
    protected static final String uri = "URI";
    /**
     * Static, so the last screen and event are shared by every tracker instance and subclass. Both
     * stay null until setLastScreenAndEvent runs or a subclass assigns them.
     */
    protected static String lastScreen;
    protected static String lastEvent;
    protected static final String timeSpentBucketed = "Time spent [bucketed]";
    protected static final String chapter = "Chapter";
    protected static final String action = "Action";
    /**
     * Bucket labels in ascending order, with 60++ as the open-ended top bucket. 60 is the bound of
     * both 31-60 and 60++, so an implementation has to decide which bucket receives exactly 60.
     */
    protected static final String range0To1 = "0-1";
    protected static final String range2To5 = "2-5";
    protected static final String range6To10 = "6-10";
    protected static final String range11To15 = "11-15";
    protected static final String range16To30 = "16-30";
    protected static final String range31To60 = "31-60";
    protected static final String range60Plus = "60++";
    protected static final String headCode = "HeadCode";
    protected static final String codeKey = "Code";
    protected static final String mobile = "Mobile";
    protected static final String customerId = "Customer_Id";
    protected static final String idKey = "ID";
    protected static final String appCode = "Appcode";
    protected static final String title = "Title";
    protected static final String orientation = "Orientation";
    protected static final String pageIndex = "Page Index";
    protected static final String pageName = "Page Name";
    protected static final String username = "Username";
    protected static final String subscription = "Subscription";
    protected static final String codeValue = "Code";
    protected static final String nameKey = "Name";
    protected static final String issueKey = "Issue";
    protected static final String publisher = "Publisher";
    protected static final String uuid = "UUID";
    protected static final String paid = "Paid";
    protected static final String typeKey = "Type";
    protected static final String nameValue = "Name";
    protected static final String mode = "Mode";
    protected static final String deviceId = "Device ID";
    protected static final String lastEventKey = "Last event";
    protected static final String timeSpentSeconds = "Time spent (s)";
    protected static final String timeSpent = "Time spent";

    /**
     * Evaluated once, at class initialization, by walking the session chain down to the token's
     * user id; the "" prefix turns that id into a String. A later sign-in or sign-out does not
     * refresh it, and an exception thrown anywhere in the chain surfaces as a class initialization
     * failure.
     */
    private static String userIdentity = "" + UserSession2.getInstance().getSession().getSession().getToken().getUserId();
    /**
     * Starts as Empty rather than null. Because it is static, setCategory replaces it for all
     * instances at once.
     */
    private static String category = "Empty";
    private Context context;
    /**
     * Sets both shared fields in one call so they describe the same moment; null arguments are
     * stored as given.
     */
    protected void setLastScreenAndEvent(String screen, String event){
        lastScreen = screen;
        lastEvent = event;
    }

    public static void setCategory(String category) {
        AnalyticsTracker.category = category;
    }

    public static String getCategory() {
        return category;
    }

    /**
     * Zoom states passed to trackPageZoomed.
     */
    public enum ZoomState {
        Panning,
        ZoomedOut,
        ZoomedIn
    }

    /**
     * Widget kinds passed to trackInteractiveClicked. ExtendedAnalyticsTracker.ContentLinkType has
     * overlapping names but is a separate enum, so converting between the two has to go by name.
     */
    public enum WidgetType2 {
        SlideshowButton,
        ImageView360,
        PageLink,
        EmbeddedVideo,
        PopupVideoButton,
        ImageWidget,
        UrlLink,
        EmailLink,
        AudioPlayer
    }

    /**
     * Lower-case constants, so name() yields free, basic, premium and value exactly as written.
     */
    public enum SubscriptionTier {
        free,
        basic,
        premium,
        value
    }

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    public abstract void trackScreen(String screenName);
    public abstract void trackReadingEvent(String eventName, ReadingEventParamsAlt params);
    public abstract void trackMagazineOpened(String code, String title, String publisher, String issue, String type);
    /**
     * page and viewCount are both int, so swapping them compiles without warning. The same risk
     * applies to the runs of String parameters below, where code, title, publisher and issue keep
     * one order across methods.
     */
    public abstract void trackInteractiveClicked(WidgetType2 widgetType, int page, String code, String title, String publisher, String issue, String value, int viewCount);
    public abstract void trackFeatureEvent(final String analyticsEvent, final String headCode);
    public abstract void trackIssueShared(IssueInfo issueInfo, String screenName);
    public abstract void trackMagazineViewed(String code, String title, String publisher, String issue, String type);
    public abstract void trackBookOpened(String code, String title, String publisher, String issue, String type);
    public abstract void trackSignedIn(String username);
    public abstract void trackBookViewed(String code, String title, String publisher, String issue, String type);
    /**
     * Takes the same code, title, publisher, issue order as trackMagazineOpened, then the page
     * name, then page before viewCount.
     */
    public abstract void trackPageEntered(String code, String title, String publisher, String issue, String pageName, int page, int viewCount);
    /**
     * Differs from trackPageEntered only by a String paid placed between pageName and page.
     */
    public abstract void trackBookPageEntered(String code, String title, String publisher, String issue, String pageName, String paid, int page, int viewCount);
    public abstract void trackAudioOpened(String code, String title, String publisher, String issue, String type);
    public abstract void trackSignInSkipped();
    public abstract void trackSignedOut(String username);
    public abstract void trackRestorePurchase();
    public abstract void trackDeviceRemoved(String deviceId);
    public abstract void trackMyDevicesViewed();
    public abstract void trackCategorySelected(String category, String screenName);
    public abstract void trackSubscriberCodeRedeemed(String code, String screenName);
    public abstract void trackPageZoomed(ZoomState zoomState, int page, String code, String title, String publisher, String issue, String pageName, String orientation);
    /**
     * Lifecycle hooks named after Android lifecycle stages, plus onLaunch. When each one runs is
     * decided by the caller.
     */
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();
    public abstract void onLaunch();
    public abstract void trackAccountEvent(final String analyticsEvent, final String screenName, final String subscription, final String value);
    public abstract void trackSignIn(final String screenName, final String subscription, final String value);
    public abstract void trackCartItems(final String adsSourceId, final String cartKey, String screenName, final List<QueryParam> items);
    public abstract void trackSubscriptionState(IssueInfo publisherPackageInfo, boolean purchase);
    public abstract void trackPageView(final String pageId, final String analyticsEvent, final String screenName, int viewCount, int page, String uuid);
    public abstract void trackPlaybackEvent(String title, String userIdentity, String analyticsEvent, String platform, int page, int number);
    public abstract void trackPreviewEvent(String title, String userIdentity, String analyticsEvent, String platform, final String screenName, int page);
    /**
     * Here paid is a boolean, while trackBookPageEntered and trackBookReadEvent take paid as a
     * String.
     */
    public abstract void trackIssueRead(final String title, final String analyticsEvent, final String userId, final boolean paid, final String screenName, final int page, final int viewCount, final String platform);
    public abstract void trackSearchQuery(String identity, String searchQuery);
    public abstract void trackShareEvent(String analyticsEvent, String userIdentity);
    public abstract void trackDownloadEvent(String analyticsEvent, String userIdentity, String type, final String screenName);
    /**
     * Inside an implementing method, the int parameter nameValue hides the inherited String
     * constant of the same name.
     */
    public abstract void trackBannerEvent(String id, String type, String analyticsEvent, String value, String title, int nameValue, int viewCount);
    public abstract void trackBookReadEvent(final String title, final String userIdentity, final String pageId, final String analyticsEvent, final String screenName, final String paid, final int page, final int viewCount);
    public abstract void trackIssueRemoved(String code, String screenName);
    public abstract void trackErrorEvent(String eventName);
    public abstract void flushEvents();

    /**
     * Returns whatever the constructor stored, so it is null if the tracker was built with a null
     * context.
     */
    protected Context getContext() {
        return context;
    }
}
