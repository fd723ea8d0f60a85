/*
 * Holds one user's session: login state and token, profile, push profile, purchases, entitlements,
 * package and permission data, and the times used for offline access. setItems recomputes
 * remaining days and expiry from the purchase items, and setEntitlements feeds an upper-cased
 * lookup map. setToken both sets the logged-in flag and pushes the access token to ApiManager's
 * API. toJson and the JSON constructor round-trip only part of this state; purchases,
 * entitlements, roles and package data are not written.
 */
package melnevex.lib.ookbeeme.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.UserAnalyticInfo;
import corporate.CorporateInfo;
import logging.Logger;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.PermissionInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import dalrarel.account.UserProfile;
import melnevex.lib.property.Brand;
import melnevex.lib.service.ApiManager;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.data.UserCoins;
import melnevex.lib.v3.utils.ApplicationSettings;
import purchase.PurchaseItem;
import purchase.RecommendedItem;
import subscription.SubscriptionItem;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatus;
import membership.UserPackage;
import config.AppConfig;
import melnevex.lib.debug.DebugMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User info
 */

public class UserSession {
    private static final String KEY_USER = "user";
    private static final String KEY_IS_LOGGED_IN = "is";
    private static final String KEY_EXTERNAL = "external";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_PUSH_PROFILE = "pushProfile";
    private static final String KEY_PROFILE_DETAIL = "profile_detail";
    private static final String KEY_OFFLINE_ACCESS_LIFETIME = "offlineAccessLifetimeInSeconds";
    private static final String KEY_SERVER_TIME_UTC = "serverTimeUtc";
    private static final String KEY_USER_PERMISSION = "userPermission";
    private static final String KEY_EFFECTIVE_APP_CODE = "effectiveAppCode";
    private static final String KEY_IS_CORPORATE = "isCorporate";
    private static final String KEY_WALLET = "wallet";
    /**
     * Keyed by upper-cased entitlement id so lookups ignore case; filled by setEntitlements and
     * trimmed by removeEntitlement.
     */
    private Map<String, SubscriptionItem> entitlementMap = new HashMap<>();
    private String userName;
    private boolean loggedIn, external, canRestore, corporate;
    /**
     * recalculateRemainingDays only ever sets these to true, and nothing here clears them, so they
     * stay true after the item that set them is gone.
     */
    private boolean requiresAction, hasSpecialItem;
    private AuthorInfo token;
    private SubscriptionStatus packageInfo;
    /**
     * The buffet package the user holds; an empty one (no web link, no days) until the account's
     * package is known.
     */
    private UserPackage userPackage = new UserPackage();
    private UserProfile profile;
    private ProfileDetailInfo profileDetail;
    private List<SubscriptionItem> entitlements = new ArrayList<>();
    private boolean showOffer = true;

    private PushProfile pushProfile;
    /**
     * A lifetime of -1 marks it as unknown and makes isOfflineAccessValid return false;
     * remainingDays is rebuilt on each recalculation.
     */
    private int remainingDays, offlineAccessLifetime = -1;
    private String effectiveAppCode;
    private String serverTimeUtc;
    private String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * The latest expiry seen across all recalculations; it is never reset, so removing items
     * cannot move it earlier.
     */
    private Date expiryDate;
    private List<PurchaseItem> items = new ArrayList<>();
    private List<RecommendedItem> recommendations = new ArrayList<>();
    private PermissionInfo permission = new PermissionInfo();
    private List<String> permissions = new ArrayList<>();
    private List<String> roles = new ArrayList<>();
    private app.subscription.SubscriptionStatus dateRemaining;
    private List<String> categories = new ArrayList<>();
    private String userType;
    private UserAnalyticInfo config;
    private CorporateInfo corporateInfo;
    /**
     * Compared by matchesProperty; it is not written by toJson.
     */
    private Brand property;

    /** The texts of the partner consent dialog. */
    private ConsentInfo consentInfo = new ConsentInfo();
    /** The user's coin balance, kept with the stored session. */
    private UserCoins wallet = new UserCoins(new JSONObject());

    public UserSession(String userName) {
        this(userName, false);
    }

    public void setItems(List<PurchaseItem> items) {
        this.items = items;
        recalculateRemainingDays();
    }

    /**
     * Adds each entitlement to the map by upper-cased id. Entries from earlier calls are kept, and
     * a repeated id keeps the last item.
     */
    public void setEntitlements(List<SubscriptionItem> entitlements) {
        this.entitlements = entitlements;
        for (SubscriptionItem ent : entitlements) {
            entitlementMap.put(ent.getId().toUpperCase(), ent);
        }
    }

    /**
     * A null token logs the user out. Otherwise login follows hasAccess(), and the access token is
     * handed to the shared API even when hasAccess() is false.
     */
    public void setToken(AuthorInfo token) {
        this.token = token;
        if (this.token == null) {
            loggedIn = false;
        } else {
            loggedIn = this.token.hasAccess();
            ApiManager.getInstance().getApi().setSessionToken(this.token.getAccessToken());
        }
    }

    /**
     * Valid only when a lifetime and a server time are known and the absolute gap between that
     * server time and now is within the lifetime in seconds. Example: lifetime 3600 and a server
     * time 1800 seconds away in either direction gives true; 4000 seconds away gives false. A
     * restored session without the lifetime key has 0, so only a gap under one second passes.
     */
    public boolean isOfflineAccessValid() {
        if (offlineAccessLifetime == -1) {
            return false;
        }
        org.joda.time.DateTime today = new org.joda.time.DateTime(org.joda.time.DateTimeZone.UTC);
        if (serverTimeUtc == null || serverTimeUtc.isEmpty()) {
            return false;
        }
        org.joda.time.DateTime serverTimeUtc = new org.joda.time.DateTime(this.serverTimeUtc, org.joda.time.DateTimeZone.UTC);
        org.joda.time.Duration duration = new org.joda.time.Duration(serverTimeUtc, today);
        long difference = Math.abs(duration.getStandardSeconds());
        return difference <= offlineAccessLifetime;
    }

    /**
     * Counts days from now to the latest expiry date among the items, adds the validDays of items
     * without an end date, and rounds up. Example: a latest expiry 2.5 days ahead plus one item
     * with no end date and 3 valid days gives 5.5, reported as 6. With no expiry, or one already
     * past, the result is 0 and validDays are ignored.
     */
    public void recalculateRemainingDays() {
        this.remainingDays = 0;
        double validDay = 0;
        for (PurchaseItem item : items) {
            if (item.isActive() && item.isActionRequired()) {
                requiresAction = item.isActionRequired();
            }
            if (item.isActive() && item.isSpecial()) {
                hasSpecialItem = true;
            }
            // Added even for inactive items.
            if (item.getEndDate() == null) {
                validDay += item.getValidDays();

            }
            Date date;
            try {
                // Keeps the later of the stored and the parsed expiry; any exception while parsing
                // or comparing skips the item.
                if (this.expiryDate == null) {
                    date = DateUtils2.parseIsoDate(item.getExpireDate());
                    expiryDate = date;
                } else {
                    date = DateUtils2.parseIsoDate(item.getExpireDate());
                    if (date.after(expiryDate)) {
                        this.expiryDate = date;
                    }
                }
            } catch (Exception e) {
                continue;
            }

        }

        if (this.expiryDate != null) {
            Date nowDate = Calendar.getInstance().getTime();
            long difference = expiryDate.getTime() - nowDate.getTime();

            Logger.debug("time", "different =" + difference);

            if (difference > 0) {
                // Converts milliseconds to fractional days: 216,000,000 ms is 2.5 days.
                double tempval = (difference / 1000.0) / 60 / 60 / 24;
                tempval += validDay;
                Logger.debug("time", "result =" + tempval);
                int temp = (int) tempval;
                Logger.debug("time", "temp =" + temp);
                double d = tempval - temp;
                Logger.debug("time", "d =" + d);
                this.remainingDays = temp;
                // Any fraction left over rounds the count up by one day.
                if (d > 0) {
                    this.remainingDays = temp + 1;
                }
            }
        }
    }

    /**
     * Builds a diagnostic text of four numbered entries: the offline lifetime, the stored server
     * time, the last online date and the current UTC time. Each time drops its first three
     * characters and every '-', 'T' and 'Z' character. A null server time, or one under three
     * characters, becomes empty.
     */
    public String buildReason(Context context) {
        StringBuilder reason = new StringBuilder();
        reason.append("Reason\n")
                .append("[")
                .append(701)
                .append(" : ")
                .append(offlineAccessLifetime)
                .append(",\n")
                .append(702)
                .append(" : ")
                .append((this.serverTimeUtc == null || this.serverTimeUtc.length() < 3 ? ""
                        : this.serverTimeUtc.substring(3)).replace("-", "")
                        .replace("T", "")
                        .replace("Z", ""))
                .append(",\n")
                .append(703)
                .append(" : ")
                .append(ApplicationSettings.getLastOnlineDate(context).toString().substring(3)
                        .replace("-", "")
                        .replace("T", "")
                        .replace("Z", ""))
                .append(",\n")
                .append(704)
                .append(" : ")
                .append(new org.joda.time.DateTime(org.joda.time.DateTimeZone.UTC).toString().substring(3)
                        .replace("-", "")
                        .replace("T", "")
                        .replace("Z", ""))
                .append("]");
        return reason.toString();
    }

    /**
     * Returns false while the latest expiry lies in the future, and true when it has passed or no
     * expiry is known.
     */
    public boolean isValidExpiry() {
        if (this.expiryDate != null) {
            Date nowDate = Calendar.getInstance().getTime();
            long difference = expiryDate.getTime() - nowDate.getTime();
            Logger.debug("time", "different =" + difference);
            if (difference > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only when both brands are non-null and equal; any null gives false.
     */
    public boolean matchesProperty(Brand property) {
        if (property != null && this.property != null) {
            if (property.equals(this.property)) {
                return true;
            }
        }

        return false;
    }

    /**
     * isCorporate is written from whether corporateInfo is set, not from the corporate flag. A
     * null serverTimeUtc is dropped by put and reads back as an empty string.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_USER, userName);
            json.put(KEY_IS_LOGGED_IN, loggedIn);
            json.put(KEY_EXTERNAL, external);
            // A null token, as after setToken(null), is stored as an empty one.
            json.put(KEY_TOKEN, (token != null ? token : new AuthorInfo()).toJson());
            if (pushProfile != null) {
                json.put(KEY_PUSH_PROFILE, pushProfile.toJson());
            }
            if (profile != null) {
                json.put(KEY_PROFILE, profile.toJson());
            }
            if (profileDetail != null) {
                json.put(KEY_PROFILE_DETAIL, profileDetail.toJson());
            }
            json.put(KEY_OFFLINE_ACCESS_LIFETIME, offlineAccessLifetime);
            json.put(KEY_SERVER_TIME_UTC, serverTimeUtc);
            json.put(KEY_USER_PERMISSION, permission.toJson());
            if (corporateInfo != null) {
                json.put(KEY_IS_CORPORATE, true);
            } else {
                json.put(KEY_IS_CORPORATE, false);
            }
            json.put(KEY_EFFECTIVE_APP_CODE, effectiveAppCode);
            json.put(KEY_WALLET, wallet.toJson());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Starts logged out with an empty token; unlike setToken, this does not pass the token to
     * ApiManager.
     */
    public UserSession(String userName, boolean external) {
        this.userName = userName;
        this.external = external;
        this.token = new AuthorInfo();
        this.loggedIn = false;
    }

    /**
     * Restores what toJson writes. userName defaults to Guest, a missing push profile becomes one
     * with the token sample, and a missing lifetime becomes 0 rather than the -1 of a new session.
     * loggedIn is taken as stored, not re-derived from the token.
     */
    public UserSession(JSONObject json) {
        userName = json.optString(KEY_USER, "Guest");
        loggedIn = json.optBoolean(KEY_IS_LOGGED_IN);
        external = json.optBoolean(KEY_EXTERNAL);
        token = new AuthorInfo(json.optJSONObject(KEY_TOKEN));
        if (json.has(KEY_PUSH_PROFILE)) {
            // the push profile is stored as a nested object by toJson()
            JSONObject pushJson = json.optJSONObject(KEY_PUSH_PROFILE);
            pushProfile = new PushProfile(pushJson != null ? pushJson : json);
        } else {
            pushProfile = new PushProfile("sample");
        }
        if (json.has(KEY_PROFILE)) {
            profile = new UserProfile(json.optJSONObject(KEY_PROFILE));
        }
        if (json.has(KEY_PROFILE_DETAIL)) {
            try {
                // getString yields the stored profile detail as text, which ProfileDetailInfo
                // receives; on failure profileDetail stays null.
                String object = json.getString(KEY_PROFILE_DETAIL);
                profileDetail = new ProfileDetailInfo(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        offlineAccessLifetime = json.optInt(KEY_OFFLINE_ACCESS_LIFETIME, 0);
        serverTimeUtc = json.optString(KEY_SERVER_TIME_UTC, "");
        permission = new PermissionInfo(json.optJSONObject(KEY_USER_PERMISSION));
        effectiveAppCode = json.optString(KEY_EFFECTIVE_APP_CODE);
        corporate = json.optBoolean(KEY_IS_CORPORATE);
        // Without a stored wallet object, the empty default wallet is kept.
        if (json.optJSONObject(KEY_WALLET) != null) {
            wallet = new UserCoins(json.optJSONObject(KEY_WALLET));
        }
    }



    public void setProperty(Brand property) {
        this.property = property;
    }

    public void setEffectiveAppCode(String effectiveAppCode) {
        this.effectiveAppCode = effectiveAppCode;
    }

    public void setCorporate(boolean corporate) {
        this.corporate = corporate;
    }

    /**
     * packageInfo must not be null. The derived package rounds days left up, so 2.1 days becomes
     * 3.
     */
    public void setPackageInfo(SubscriptionStatus packageInfo) {
        this.packageInfo = packageInfo;
        // the package the item pages and the buffet screens read is the one of this status
        this.userPackage = new UserPackage(packageInfo.getPackageType(), (int) Math.ceil(packageInfo.getDaysLeft()),
                packageInfo.hasPaidDisneyContentAccess());
    }

    public void setOfflineAccessLifetime(int offlineAccessLifetime) {
        this.offlineAccessLifetime = offlineAccessLifetime;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setProfileDetail(ProfileDetailInfo profileDetail) {
        this.profileDetail = profileDetail;
    }

    public void setPushProfile(PushProfile pushProfile) {
        this.pushProfile = pushProfile;
    }

    public void setServerTimeUtc(String serverTimeUtc) {
        this.serverTimeUtc = serverTimeUtc;
    }

    public void setShowOffer(boolean showOffer) {
        this.showOffer = showOffer;
    }

    public void setConfig(UserAnalyticInfo config) {
        this.config = config;
    }

    public void setCorporateInfo(CorporateInfo corporateInfo) {
        this.corporateInfo = corporateInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPermission(PermissionInfo permission) {
        this.permission = permission;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * The categories the user's trial opens, as the trial menu request last read them.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    /**
     * The kind of subscription the user holds, in upper case.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * The days left on the user's subscription as the account sync last read them.
     */
    public void setDateRemaining(app.subscription.SubscriptionStatus dateRemaining) {
        this.dateRemaining = dateRemaining;
    }

    public AuthorInfo getToken() {
        return token;
    }

    public String getEffectiveAppCode() {
        return effectiveAppCode;
    }

    public String getServerTimeUtc() {
        return serverTimeUtc;
    }

    public int getOfflineAccessLifetime() {
        return offlineAccessLifetime;
    }

    public SubscriptionStatus getPackageInfo() {
        return packageInfo;
    }

    public UserPackage getUserPackage() {
        return userPackage;
    }

    public List<RecommendedItem> getRecommendations() {
        return recommendations;
    }

    public List<PurchaseItem> getItems() {
        return items;
    }

    /**
     * Maps permission levels 0 to 3 to plan names; any other level, including a negative one,
     * gives Unknown.
     */
    public String getPlanName() {
        int level = getPermission().getPermissionLevel();
        if (level == 0)
            return "Free";
        else if (level == 1)
            return "Value";
        else if (level == 2)
            return "Basic";
        else if (level == 3)
            return "Premium";
        return "Unknown";
    }

    public UserProfile getProfile() {
        return profile;
    }

    public ProfileDetailInfo getProfileDetail() {
        return profileDetail;
    }

    public UserAnalyticInfo getConfig() {
        return config;
    }

    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public String getUserName() {
        return userName;
    }

    public PermissionInfo getPermission() {
        return permission;
    }

    public PushProfile getPushProfile() {
        return pushProfile;
    }

    public ConsentInfo getConsentInfo() {
        return consentInfo;
    }

    public UserCoins getWallet() {
        return wallet;
    }

    public boolean isCorporate() {
        return corporate;
    }

    /**
     * The store this session's purchases go to, from the token's global-test flag and the build
     * variant.
     */
    public PurchaseConfig getPurchaseConfig() {
        // A null token counts as not global test.
        return new PurchaseConfig(token != null && token.isGlobalTest(),
                DebugMode.BuildVariant.getVariant(AppConfig.getInstance().getContext()));
    }

    /** A debug build buys in the sandbox: its price options include the sandbox ones. */
    public boolean isSandbox() {
        return DebugMode.BuildVariant.getVariant(AppConfig.getInstance().getContext()) == DebugMode.BuildVariant.VARIANT_DEBUG;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isShowOffer() {
        return showOffer;
    }

    /**
     * Case-insensitive: abc finds an entitlement stored with id ABC. A null key throws.
     */
    public boolean hasEntitlement(String entitlementKey) {
        return entitlementMap.containsKey(entitlementKey.toUpperCase());
    }

    /**
     * True when this session logged in or the separate UserSession2 session reports registration.
     */
    public boolean isAuthenticated() {
        return loggedIn || UserSession2.getInstance().getSession().isRegistered();
    }

    public boolean hasSpecialItem() {
        return hasSpecialItem;
    }

    /**
     * Removes only the map entry. The entitlements list keeps the item, so hasEntitlement turns
     * false while the list still holds it.
     */
    public void removeEntitlement(String entitlement) {
        if (entitlementMap.containsKey(entitlement.toUpperCase())) {
            entitlementMap.remove(entitlement.toUpperCase());
        }
    }
}
