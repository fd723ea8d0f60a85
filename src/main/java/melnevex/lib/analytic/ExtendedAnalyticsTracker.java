/*
 * Declares a second, independent analytics contract covering discovery, sign-in, free-trial,
 * invitation, package and subscription events, with its own labels, parameter keys and enums. It
 * does not extend AnalyticsTracker, so its static category, lastScreen and lastEvent are separate
 * from the fields there, even though the accessors look the same. Subclasses read the Context
 * through getContext, which stays null when the protected no-argument constructor is used.
 * EventFilter reads the Discover and page constants declared here to decide which events count as
 * tracked.
 */
package melnevex.lib.analytic;

import android.content.Context;

import java.util.List;

import melnevex.lib.analytic.flurryparams.MagazineParams;
import melnevex.lib.analytic.flurryparams.ReadingEventParamsAlt;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.Brand;
import app.magazine2.IssueInfo;

public abstract class ExtendedAnalyticsTracker {
    /**
     * These four Discover labels are the ones EventFilter treats as tracked. Discover:Online
     * Course is not among them, and adding a label here does not change the filtering.
     */
    public static final String discoverMagazines = "Discover:Magazines";
    public static final String discoverBooks = "Discover:Books";
    public static final String discoverAudios = "Discover:Audios";
    public static final String discoverDisney = "Discover:Disney";
    public static final String discoverOnlineCourse = "Discover:Online Course";
    public static final String purchaseClicked = "Purchase Clicked";
    public static final String categoryListViewed = "Category List Viewed";
    public static final String issueDetailViewed = "Issue Detail Viewed";
    public static final String issueSubscribed = "Issue Subscribed";
    public static final String issuePreviewed = "Issue Previewed";
    public static final String issueAdded = "Issue Added";
    public static final String issueUnsubscribed = "Issue Unsubscribed";
    public static final String bookDetailViewed = "Book Detail Viewed";
    public static final String audioDetailViewed = "Audio Detail Viewed";
    public static final String bookAdded = "Book Added";
    public static final String audioAdded = "Audio Added";
    /**
     * The lower-case "in" differs from AnalyticsTracker's Signed In, so the two trackers report
     * sign-in under different names.
     */
    public static final String signedIn = "Signed in";
    public static final String signInSkipped = "Sign in Skipped";
    public static final String signInMelnevexClicked = "Sign In Melnevex - Sign in Clicked";
    public static final String signInMelnevexForgotPasswordClicked = "Sign In Melnevex - Forgot Password Clicked";
    public static final String signInMelnevexCancelClicked = "Sign In Melnevex - Cancel Clicked";
    public static final String signInWithFacebookClicked = "Sign In - Sign in with Facebook Clicked";
    public static final String signInHereClicked = "Sign In - Sign in here Clicked";
    public static final String signInLaterClicked = "Sign In - Later Clicked";
    public static final String createAccountRegisterClicked = "Create an Account - Register Clicked";
    public static final String createAccountCancelClicked = "Create an Account - Cancel Clicked";
    public static final String signedOut = "Signed out";
    public static final String myDevicesViewed = "My Devices Viewed";
    public static final String myPackagesViewed = "My Packages Viewed";
    public static final String mySubscriptionViewed = "My Subscription Viewed";
    public static final String libraryUpdated = "Library Updated";
    public static final String notificationsViewed = "Notifications Viewed";
    public static final String aboutViewed = "About Viewed";
    /**
     * Property name for user status. The four values below match PackageTier except that Value
     * stands where PackageTier has Backissue.
     */
    public static final String userStatus = "User Status";
    public static final String userStatusFree = "Free";
    public static final String userStatusValue = "Value";
    public static final String userStatusBasic = "Basic";
    public static final String userStatusPremium = "Premium";
    public static final String magazineDetail = "Magazine Detail";
    public static final String freeTrialPhoneViewed = "Free Trial - Phone Viewed";
    public static final String freeTrialOtpViewed = "Free Trial - Otp Viewed";
    public static final String freeTrialNotShareFacebook = "Free Trial - Not Share Facebook";
    /**
     * Same string as the protected freeTrialFacebookRedeemedEvent further down, so either constant
     * produces the same event.
     */
    public static final String freeTrialFacebookRedeemed = "Free Trial - Facebook Redeemed";
    public static final String buffetPackagePurchased = "Buffet Package Purchased";
    public static final String promotionalCodeViewed = "Promotional Code Viewed";
    public static final String promotionalCodeRedeem = "Promotional Code Redeem";
    public static final String freeTrialOtpRedeemed = "Free Trial - Otp Redeemed";
    public static final String termsOfServiceClicked = "Terms of Service Clicked";
    public static final String accountCreated = "Account Created";
    public static final String signIn = "Sign In";
    protected static final String facebookFriendUserId = "FacebookFriendUserId";

    private Context context;

    /**
     * Static, so a call through any subclass changes the category every tracker of this family
     * reads. It does not touch AnalyticsTracker.category.
     */
    public static void setCategory(String category) {
        ExtendedAnalyticsTracker.category = category;
    }

    public static String getCategory() {
        return category;
    }
    /**
     * Declared after its accessors, which is legal for fields used from methods. Starts as Empty
     * rather than null.
     */
    private static String category = "Empty";
    protected static String lastScreen;

    /**
     * Writes the static fields, so the value set most recently from any instance is the one all
     * instances see.
     */
    protected void setLastScreenAndEvent(String screen, String event) {
        ExtendedAnalyticsTracker.lastScreen = screen;
        ExtendedAnalyticsTracker.lastEvent = event;
    }

    protected static String lastEvent;
    /**
     * Several keys repeat the same string. nameKey, nameValue and nameLabel are all Name; codeKey,
     * codeValue and codeLabel are all Code; customerId and customerIdKey are Customer_Id;
     * pageIndex and pageIndexKey are Page Index. Entries written under any of these pairs in one
     * map overwrite each other.
     */
    protected static final String nameKey = "Name";
    protected static final String customerId = "Customer_Id";
    protected static final String idKey = "ID";
    protected static final String orientation = "Orientation";
    protected static final String pageIndex = "Page Index";
    protected static final String codeKey = "Code";
    protected static final String issueKey = "Issue";
    protected static final String typeKey = "Type";
    protected static final String nameValue = "Name";
    protected static final String codeValue = "Code";
    protected static final String publisher = "Publisher";
    protected static final String subscription = "Subscription";
    protected static final String mode = "Mode";
    protected static final String timeSpent = "Time spent";
    protected static final String timeSpentSeconds = "Time spent (s)";
    protected static final String timeSpentBucketed = "Time spent [bucketed]";
    /**
     * Protected, but EventFilter reads these from the same package to mark Page Entered and Page
     * Exit as tracked.
     */
    protected static final String pageEntered = "Page Entered";
    protected static final String pageExit = "Page Exit";
    protected static final String numberOfPagesRead = "Number of pages read";
    protected static final String pageIndexKey = "Page Index";
    protected static final String lastEventKey = "Last event";
    protected static final String codeLabel = "Code";
    protected static final String nameLabel = "Name";
    /**
     * succeed and succeedValue are both Succeed, while successValue and success are both Success.
     * The two spellings are different values to any backend that compares strings.
     */
    protected static final String succeed = "Succeed";
    protected static final String successValue = "Success";
    protected static final String paid = "Paid";
    protected static final String paidDisney = "Paid Disney";
    protected static final String hasEverPaid = "Has Ever Paid";
    protected static final String lastPaid = "Last Paid";
    protected static final String referral = "Referral";
    protected static final String packageType = "Package Type";
    protected static final String activeSubscription = "Active Subscription";
    /**
     * Public, unlike the free-trial constants around it, so code outside the package can refer to
     * it.
     */
    public static final String freeTrialFacebookShared = "Free Trial - Facebook Shared";
    protected static final String succeedValue = "Succeed";
    protected static final String freeTrialRedeem = "Free Trial Redeem";
    protected static final String freeTrialFacebookRedeemedEvent = "Free Trial - Facebook Redeemed";
    /**
     * Invite Free Trial and Invite Ticket each have the same seven steps in the same order,
     * differing only in their prefix.
     */
    protected static final String inviteFreeTrialScreenViewed = "Invite Free Trial - Screen Viewed";
    protected static final String inviteFreeTrialCloseClicked = "Invite Free Trial - Close Clicked";
    protected static final String inviteFreeTrialInviteClicked = "Invite Free Trial - Invite Clicked";
    protected static final String inviteFreeTrialRemainingAsking = "Invite Free Trial - Invite Remaining Asking";
    protected static final String inviteFreeTrialRemainingReinviting = "Invite Free Trial - Invite Remaining Re-inviting";
    protected static final String inviteFreeTrialRemainingDisclaimed = "Invite Free Trial - Invite Remaining Disclaimed";
    protected static final String inviteFreeTrialRedeemed = "Invite Free Trial - Invite Redeemed";
    protected static final String inviteTicketScreenViewed = "Invite Ticket - Screen Viewed";
    protected static final String inviteTicketCloseClicked = "Invite Ticket - Close Clicked";
    protected static final String inviteTicketInviteClicked = "Invite Ticket - Invite Clicked";
    protected static final String inviteTicketRemainingAsking = "Invite Ticket - Invite Remaining Asking";
    protected static final String inviteTicketRemainingReinviting = "Invite Ticket - Invite Remaining Re-inviting";
    protected static final String inviteTicketRemainingDisclaimed = "Invite Ticket - Invite Remaining Disclaimed";
    protected static final String inviteTicketRedeemed = "Invite Ticket - Invite Redeemed";
    protected static final String freeTrialLaterClicked = "Free Trial - Later Clicked";
    protected static final String freeTrialLaterConfirmed = "Free Trial - Later Confirmed";
    protected static final String freeTrialLaterConfirmClicked = "Free Trial - Later Confirm Clicked";
    protected static final String freeTrialConnectFacebookClicked = "Free Trial - Connect with Facebook Clicked";
    protected static final String success = "Success";
    protected static final String product = "Product";
    protected static final String market = "Market";
    protected static final String mechanism = "Mechanism";
    protected static final String receivedDays = "Received Days";
    protected static final String registration = "Registration";
    protected static final String customerIdKey = "Customer_Id";
    protected static final String link = "Link";
    /**
     * The key named header holds HeadCode, the same string as headCode in AnalyticsTracker.
     */
    protected static final String header = "HeadCode";
    protected static final String bookCode = "BookCode";
    protected static final String author = "Author";
    protected static final String overview = "Overview";
    protected static final String uri = "URI";
    /**
     * Same bucket labels as AnalyticsTracker, repeated here because the two classes are unrelated.
     * 60 is again the bound of both 31-60 and 60++.
     */
    protected static final String range0To1 = "0-1";
    protected static final String range2To5 = "2-5";
    protected static final String range6To10 = "6-10";
    protected static final String range11To15 = "11-15";
    protected static final String range16To30 = "16-30";
    protected static final String range31To60 = "31-60";
    protected static final String range60Plus = "60++";
    private static final String optionMenu = "Option Menu";
    public static final String help = "Help";
    public static final String guide = "Guide";
    /**
     * App Launch with a capital L, unlike AnalyticsTracker.appLaunch.
     */
    public static final String appLaunch = "App Launch";
    public static final String home = "Home";
    public static final String library = "Library";
    public static final String store = "Store";
    public static final String discover = "Discover";
    public static final String explore = "Explore";
    public static final String settings = "Settings";
    public static final String reader = "Reader";
    public static final String detail = "Detail";
    public static final String search = "Search";
    public static final String freeTrial = "Free Trial";
    public static final String create_an_account = "Create an Account";
    public static final String yes = "Yes";
    public static final String no = "No";
    private static final String categoryMenu = "Category Menu";
    /**
     * Public, while categoryMenu above is private, so only the Selected form is visible to other
     * classes.
     */
    public static final String categoryMenuSelected = "Category Menu Selected";
    public static final String bannerClicked = "Banner Clicked";
    public static final String categoryList = "Category List";
    public static final String backIssues = "Back Issues";
    public static final String direct = "Direct";
    public static final String protocolHandler = "Protocol Handler";
    public static final String subscriptions = "Subscriptions";

    /**
     * The constant order fixes the ordinal values, so inserting a tier shifts every later ordinal.
     */
    public enum PackageTier {
        Free,
        Basic,
        Premium,
        Backissue
    }

    /**
     * Together with BackissueType, forms the argument pair taken by trackSubscriptionOffer.
     */
    public enum BillingPeriod  {
        Monthly,
        Yearly
    }

    public enum BackissueType {
        Basic,
        Backissues
    }


    /**
     * Link kinds for content widgets. It overlaps AnalyticsTracker.WidgetType2 but adds
     * ImageScrollWidget, writes SlideShowButton with a capital S, and uses EmallLink, so mapping
     * between the two by name fails for those three members.
     */
    public enum ContentLinkType {
        PageLink,
        UrlLink,
        ImageWidget,
        ImageScrollWidget,
        ImageView360,
        AudioPlayer,
        SlideShowButton,
        PopupVideoButton,
        EmbeddedVideo,
        EmallLink
    }

    /**
     * Leaves context null, so getContext returns null for subclasses built through this
     * constructor.
     */
    protected ExtendedAnalyticsTracker() {

    }

    public ExtendedAnalyticsTracker(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Same lifecycle hook names as AnalyticsTracker, declared separately because neither class
     * extends the other.
     */
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();
    public abstract void onLaunch();
    public abstract void trackEventWithPayload(DisplayTextProvider contentProvider);
    /**
     * cartId, sessionKey, source and email are all Strings, so only their position keeps them
     * apart.
     */
    public abstract void trackPurchaseWithItems(String cartId, String sessionKey, String source, List<QueryParam> items, String email);
    public abstract void trackPurchaseComplete(IssueInfo issueInfo, String source);
    public abstract void trackUserProperty(Brand brand);
    public abstract void trackPackagesView();
    /**
     * Five booleans follow source: inUse, hasPurchased and inTrial, then productId, then
     * abusedFreeTrial. Passing them in the wrong order compiles and records the wrong flags.
     */
    public abstract void trackSubscriptionDetails(String packageType, String source, boolean inUse, boolean hasPurchased, boolean inTrial, String productId, boolean abusedFreeTrial, String email);
    public abstract void trackUserProfile(Brand brand, AuthorInfo user);
    public abstract void trackFlurryEvent(DisplayTextProvider contentProvider);
    public abstract void trackLibraryUpdate(String analyticsEvent, String identity);
    public abstract void trackNotificationsView();
    public abstract void trackCategoryMenu();
    public abstract void trackMagazineOpen(String analyticsEvent, String authToken, String username);
    public abstract void trackAccountCancel();
    /**
     * Takes a username here, while trackSignedIn below takes none. In AnalyticsTracker, both
     * sign-in and sign-out take a username.
     */
    public abstract void trackSignedOut(String username);
    public abstract void trackTrialStart();
    public abstract void trackOpenUrl(String identity);
    public abstract void trackLinkClick(String identity, MagazineParams magazineParams);
    public abstract void trackDirectLink();
    public abstract void trackSignInLater(String screenName);
    public abstract void trackCategoryListView();
    public abstract void trackPurchaseClick();
    public abstract void trackIssueDetailView();
    public abstract void trackIssueSubscribe(String analyticsEvent, String userIdentity);
    public abstract void trackIssuePreview();
    public abstract void trackIssueAdd();
    public abstract void trackIssueUnsubscribe();
    public abstract void trackBookDetailView();
    public abstract void trackAudioDetailView();
    public abstract void trackBookAdd();
    public abstract void trackAudioAdd(String analyticsEvent, String userIdentity);
    public abstract void trackSignedIn();
    public abstract void trackSignInSkipped();
    public abstract void trackSignInMelnevexClicked();
    public abstract void trackForgotPassword();
    public abstract void trackSignInCancel();
    public abstract void trackFacebookSignIn();
    public abstract void trackSignInHere();
    public abstract void trackRegisterClick();
    public abstract void trackMechanism(String screenName);
    /**
     * Takes the two enums above rather than strings, so only the declared backissue types and
     * billing periods can be passed.
     */
    public abstract void trackSubscriptionOffer(BackissueType backissueType, BillingPeriod billingPeriod);
    public abstract void trackAudioDiscover(String analyticsEvent, String userIdentity);
    public abstract void trackSubscriptionChange(IssueInfo issueInfo);
    public abstract void trackMagazineDiscover();
    public abstract void trackDisneyDiscover();
    public abstract void trackOnlineCourseDiscover();
    public abstract void trackReferral(IssueInfo issueInfo, String value, String screenName);
    /**
     * Receives a category on each call rather than reading the static one set through setCategory.
     */
    public abstract void trackEventWithFlurryParams(String category, ReadingEventParamsAlt params);
    public abstract void trackPurchaseFailed(IssueInfo issueInfo, String screenName);
    public abstract void trackPromoCode();
}
