/*
 * Sends app analytics to Flurry and to the FirebaseAnalyticsTracker and AnalyticsTracker
 * singletons. Each no-argument track method sends a fixed label through trackOpenUrl; most
 * parameterised methods build a String map, usually keyed with the session's Customer_Id, and pass
 * it to trackEvent. The event label, not the method name, is what reaches the sinks. onDestroy,
 * onPause and onResume restart the Flurry session under a different user id and copy that id to
 * Crashlytics. The context and activity fields given to the downstream trackers stay null unless
 * the two-argument constructor is used.
 */
package melnevex.lib.analytic;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.magazine2.IssueInfo;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.analytic.flurryparams.MagazineParams;
import melnevex.lib.analytic.flurryparams.ReadingEventParamsAlt;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.Brand;
import melnevex.lib.property.StorageUtil;

/**
 * Flurry-backed tracker that mirrors each event to FirebaseAnalyticsTracker and AnalyticsTracker.
 */
public class FlurryAnalyticsTracker extends ExtendedAnalyticsTracker {
    /**
     * Handed to Firebase and AnalyticsTracker on every event; Flurry session calls use the
     * inherited getContext() instead.
     */
    private Context context;
    private Activity activity;

    /**
     * Leaves context and activity null, so the downstream trackers receive null.
     */
    public FlurryAnalyticsTracker() {
    }

    /**
     * Each of these overrides sends a constant label with no parameters through trackOpenUrl.
     */
    @Override
    public void trackFacebookSignIn() {
        this.trackOpenUrl("Free Trial - Connect with Facebook Clicked");
    }

    @Override
    public void trackSignInSkipped() {
        this.trackOpenUrl("Free Trial - Later Clicked");
    }

    @Override
    public void trackCategoryMenu() {
        this.trackOpenUrl("Free Trial - Later Confirmed");
    }

    @Override
    public void trackAccountCancel() {
        this.trackOpenUrl("Free Trial - Later Confirm Clicked");
    }

    @Override
    public void trackCategoryListView() {
        this.trackOpenUrl("Invite Free Trial - Close Clicked");
    }

    @Override
    public void trackPurchaseClick() {
        this.trackOpenUrl("Invite Free Trial - Invite Clicked");
    }

    @Override
    public void trackIssueDetailView() {
        this.trackOpenUrl("Invite Free Trial - Invite Remaining Asking");
    }

    @Override
    public void trackIssuePreview() {
        this.trackOpenUrl("Invite Free Trial - Invite Remaining Disclaimed");
    }

    @Override
    public void trackIssueAdd() {
        this.trackOpenUrl("Invite Free Trial - Invite Remaining Re-inviting");
    }

    @Override
    public void trackIssueUnsubscribe() {
        this.trackOpenUrl("Invite Free Trial - Screen Viewed");
    }

    @Override
    public void trackBookDetailView() {
        this.trackOpenUrl("Invite Ticket - Close Clicked");
    }

    @Override
    public void trackAudioDetailView() {
        this.trackOpenUrl("Invite Ticket - Invite Clicked");
    }

    @Override
    public void trackBookAdd() {
        this.trackOpenUrl("Invite Ticket - Invite Remaining Asking");
    }

    @Override
    public void trackSignedIn() {
        this.trackOpenUrl("Invite Ticket - Invite Remaining Disclaimed");
    }

    @Override
    public void trackSignInMelnevexClicked() {
        this.trackOpenUrl("Invite Ticket - Invite Remaining Re-inviting");
    }

    @Override
    public void trackForgotPassword() {
        this.trackOpenUrl("Invite Ticket - Screen Viewed");
    }

    @Override
    public void trackSignInHere() {
        this.trackOpenUrl("Library Updated");
    }

    @Override
    public void trackRegisterClick() {
        this.trackOpenUrl("Free Trial - Not Share Facebook");
    }

    @Override
    public void trackNotificationsView() {
        this.trackOpenUrl("Notifications Viewed");
    }

    @Override
    public void trackMagazineDiscover() {
        this.trackOpenUrl("Free Trial - Otp Viewed");
    }

    @Override
    public void trackTrialStart() {
        this.trackOpenUrl("Free Trial - Phone Viewed");
    }

    @Override
    public void trackSignInCancel() {
        this.trackOpenUrl("Signed out");
    }

    @Override
    public void trackPromoCode() {
        this.trackOpenUrl("Promotional Code Viewed");
    }

    @Override
    public void onLaunch() {
        // Ends the Flurry session using the inherited getContext(), not the context field.
        FlurryAgent.onEndSession(this.getContext());
    }

    @Override
    public void trackDisneyDiscover() {
        this.trackOpenUrl("About Viewed");
    }

    @Override
    public void trackDirectLink() {
        this.trackOpenUrl("Banner Clicked");
    }

    @Override
    public void trackPackagesView() {
        this.trackOpenUrl("My Devices Viewed");
    }

    @Override
    public void trackOnlineCourseDiscover() {
        this.trackOpenUrl("Free Trial - Facebook Shared");
    }

    /**
     * Each event goes to three sinks in this order: Flurry, FirebaseAnalyticsTracker with the stored user
     * token, then AnalyticsTracker as a screen hit against the held activity.
     */
    private void trackEvent(String eventName, Map<String, String> map) {
        if (map.size() > 10)
            new IllegalAccessError("have more than 10 parameters");

        FlurryAgent.logEvent(eventName, map);
        FirebaseAnalyticsTracker.getInstance().trackEventWithMap(context, StorageUtil.userToken, eventName, map);
        AnalyticsTracker.getInstance().trackScreen(activity, eventName);
    }

    /**
     * Only this constructor sets context and activity, and the downstream trackers receive
     * whatever these fields hold.
     */
    public FlurryAnalyticsTracker(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Converts flags to the "Yes"/"No" strings used as map values in trackSubscriptionDetails.
     */
    private String yesNo(boolean value) {
        return value ? "Yes" : "No";
    }

    /**
     * Buckets by whole minutes after integer division: 185 s gives 3 minutes, so "2-5"; 119 s
     * gives 1, so "0-1"; 3599 s gives 59, so "31-60"; 3600 s gives 60, so "60++".
     */
    private String bucketDuration(int seconds) {
        final int diff_minute = seconds / 60;
        return
                diff_minute < 2 ? "0-1" : diff_minute < 6 ? "2-5"
                        : diff_minute < 11 ? "6-10" : diff_minute < 16 ? "11-15"
                        : diff_minute < 31 ? "16-30" : diff_minute < 60 ? "31-60"
                        : "60++";
    }

    @Override
    public void trackAudioDiscover(String format, String audioFormat) {
        Map<String, String> map = new HashMap<>();
        // Customer_Id is read from the current UserSession2 at call time, as in the other
        // map-building methods.
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Succeed", format);
        map.put("FacebookFriendUserId", audioFormat);
        trackEvent("Free Trial - Facebook Redeemed", map);
    }

    @Override
    public void trackIssueSubscribe(String issueFormat, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Succeed", issueFormat);
        map.put("FacebookFriendUserId", code);
        trackEvent("Invite Free Trial - Invite Redeemed", map);
    }

    @Override
    public void trackAudioAdd(String succeed, String facebookFriendUserId) {
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Succeed", succeed);
        map.put("FacebookFriendUserId", facebookFriendUserId);
        trackEvent("Invite Ticket - Invite Redeemed", map);
    }

    @Override
    public void trackSignInLater(String issueFormat) {
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Received Days", issueFormat);
        trackEvent("Free Trial - Otp Redeemed", map);
    }

    /**
     * Prefixes the name, so "Home" is sent as "Screen - Home"; it skips trackEvent and logs no
     * parameters.
     */
    @Override
    public void trackSignedOut(String screenName) {
        String name = "Screen - " + screenName;
        FlurryAgent.logEvent(name);
        FirebaseAnalyticsTracker.getInstance().trackScreen(context, StorageUtil.userToken, name);
        AnalyticsTracker.getInstance().trackScreen(activity, name);
    }

    @Override
    public void trackUserProperty(Brand brand) {
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        // Uses the enum constant's name, so brand must not be null.
        map.put("Type", brand.name());
        trackEvent("Signed in", map);

    }

    @Override
    public void trackFlurryEvent(DisplayTextProvider product) {
        Map<String, String> map = new HashMap<>();
        // The same display text is sent under both the Code and the Name key.
        map.put("Code", product.getDisplayText());
        map.put("Name", product.getDisplayText());
        trackEvent("Category List Viewed", map);

    }

    @Override
    public void trackMechanism(String issueFormat) {
        // Shares the event name of trackAudioDiscover but reports its value under "Success" rather
        // than "Succeed".
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Success", issueFormat);
        trackEvent("Free Trial - Facebook Redeemed", map);
    }

    @Override
    public void trackSubscriptionOffer(BackissueType type, BillingPeriod billingPeriod) {
        Map<String, String> map = new HashMap<>();
        map.put("Package Type", type.name());
        map.put("Subscription", billingPeriod.name());
        trackEvent("Purchase Clicked", map);
    }

    @Override
    public void trackLibraryUpdate(String result, String screen) {
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Code", result);
        map.put("Succeed", screen);
        trackEvent("Promotional Code Redeem", map);

    }

    @Override
    public void trackSubscriptionDetails(String successful, String balance, boolean hasdisneySubscription,
                                         boolean disneySubscription, boolean upgraded, String originalBalance, boolean showDisney,
                                         String disneyBalance) {
        // Eight entries in all; booleans go through yesNo, and originalBalance is stored under
        // "Market" and disneyBalance under "Last Paid".
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Registration", successful);
        map.put("Active Subscription", balance);
        map.put("Paid", yesNo(hasdisneySubscription));
        map.put("Paid Disney", yesNo(disneySubscription));
        map.put("Free Trial Redeem", yesNo(upgraded));
        map.put("Has Ever Paid", yesNo(showDisney));
        map.put("Last Paid", disneyBalance);
        map.put("Market", originalBalance);
        trackEvent("User Status", map);
    }

    @Override
    public void trackUserProfile(Brand brand, AuthorInfo result) {
        // Prefers "me/" plus the author's user id over the session key; afterwards Firebase also
        // gets the account type and AnalyticsTracker gets a second hit named "trackAccountCreated"
        // besides the "Account Created" one from trackEvent.
        Map map = new HashMap<>();
        if (result != null) {
            map.put("Customer_Id", "me/" + result.getUserId());
        } else {
            map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        }
        map.put("Type", brand.name());
        trackEvent("Account Created", map);
        FirebaseAnalyticsTracker.getInstance().trackAccountType(context, StorageUtil.userToken, brand.name());
        AnalyticsTracker.getInstance().trackScreen(activity, "trackAccountCreated");

    }

    @Override
    public void onDestroy() {
        final Context context = getContext();
        // Sets the Flurry user id to the session's me key before starting a session, while
        // Crashlytics takes getMeKeyFromSession.
        FlurryAgent.setUserId(UserSession2.getInstance().getMeKey());
        FlurryAgent.onStartSession(context);
        FirebaseCrashlytics.getInstance().setUserId(UserSession2.getInstance().getMeKeyFromSession());
    }

    @Override
    public void onPause() {
        // Ends the current Flurry session before changing the id, so events logged afterwards fall
        // in a new session under the getMePrefix id.
        final Context context = getContext();
        FlurryAgent.onEndSession(getContext());
        FlurryAgent.setUserId(CacheFileUtils.getMePrefix());
        FlurryAgent.onStartSession(context);
        FirebaseCrashlytics.getInstance().setUserId(CacheFileUtils.getMePrefix());
    }

    /**
     * Uses the same end, set id, start sequence as onPause, but with the getDevaPrefix id.
     */
    @Override
    public void onResume() {
        final Context context = getContext();
        FlurryAgent.onEndSession(getContext());
        FlurryAgent.setUserId(CacheFileUtils.getDevaPrefix());
        FlurryAgent.onStartSession(context);
        FirebaseCrashlytics.getInstance().setUserId(CacheFileUtils.getDevaPrefix());
    }

    /**
     * onStart and onStop do nothing for this tracker.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void trackPurchaseComplete(IssueInfo issue, String audio_id) {

        // Only the issue's code and name are sent; the event is labelled "Audio Added".
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("ID", issue.getIssueCode());
        map.put("Name", issue.getName());
        trackEvent("Audio Added", map);
    }

    @Override
    public void trackPurchaseFailed(IssueInfo issue, String audio_id) {
        Map<String, String> map = new HashMap<>();
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("ID", issue.getIssueCode());
        map.put("Name", issue.getName());
        trackEvent("Audio Detail Viewed", map);
    }

    @Override
    public void trackPurchaseWithItems(String product, String sku, String format, List<QueryParam> items, String code) {
        // Insertion order decides clashes: an item keyed "URI" replaces product, and Customer_Id
        // and Mechanism are put last, so they override any item with those keys; the sku/format
        // pair is added only when both are non-null.
        Map<String, String> map = new HashMap<>();
        map.put("URI", product);
        if (sku != null && format != null) {
            map.put(sku, format);
        }
        if (items != null) {
            for (QueryParam item : items) {
                map.put(item.getKey(), item.getValue());
            }
        }
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("Mechanism", code);
        trackEvent("App Launch", map);
    }

    @Override
    public void trackLinkClick(String item_id, MagazineParams parameters) {
        // Passed straight to trackEvent, which compiles only because MagazineParams can be used as
        // a Map<String, String>; the caller's item_id becomes the event name.
        trackEvent(item_id, parameters);
    }

    @Override
    public void trackEventWithFlurryParams(String item_id, ReadingEventParamsAlt parameters) {
        // Same pass-through as trackLinkClick, for ReadingEventParamsAlt.
        trackEvent(item_id, parameters);
    }

    @Override
    public void trackReferral(IssueInfo issue, String title, String audio_id) {
        Map<String, String> map = new HashMap<>();
        // The magazine name goes under "Name" and the issue name under "Author", with the magazine
        // code as "BookCode".
        map.put("Name", issue.getMagazineName());
        map.put("ID", issue.getIssueCode());
        map.put("Author", issue.getName());
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        map.put("BookCode",issue.getMagazineCode());
        trackEvent("Book Added", map);
    }

    @Override
    public void trackSubscriptionChange(IssueInfo issue) {
        Map<String, String> map = new HashMap<>();
        map.put("Name", issue.getMagazineName());
        map.put("ID", issue.getIssueCode());
        map.put("Author", issue.getName());
        // Overview is always sent as an empty value.
        map.put("Overview","");
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        trackEvent("Book Detail Viewed", map);
    }

    @Override
    public void trackMagazineOpen(String issueFormat, String countryCode, String msisdn) {
        Map<String, String> map = new HashMap<>();
        // countryCode is stored under "Referral" and msisdn under "Success".
        map.put("Product", issueFormat);
        map.put("Referral", countryCode);
        map.put("Success", msisdn);
        map.put("Customer_Id", UserSession2.getInstance().getMeKey());
        trackEvent("Buffet Package Purchased", map);
    }

    @Override
    public void trackEventWithPayload(DisplayTextProvider product) {
        Map<String, String> map = new HashMap<>();
        // Same two keys as trackFlurryEvent, but sent as "Category Menu Selected".
        map.put("Code", product.getDisplayText());
        map.put("Name", product.getDisplayText());
        trackEvent("Category Menu Selected", map);
    }

    @Override
    public void trackOpenUrl(String url) {
        // Logs the string as a Flurry event name without parameters and as a screen name in both
        // other trackers, so the map-size check in trackEvent never applies here.
        FlurryAgent.logEvent(url);
        FirebaseAnalyticsTracker.getInstance().trackScreen(context, StorageUtil.userToken, url);
        AnalyticsTracker.getInstance().trackScreen(activity, url);
    }

}
