/*
 * Keeps the app-wide user session in a lazily created singleton. The constructor installs a guest
 * session, then getInstance restores a stored sign-in. updateUser is the only place the
 * SessionHolder is replaced: it attaches the shared MelnevexMeService, fills guest data for
 * unregistered users, and on sign-in pushes the token to ApiManager and writes user.txt. getMeKey
 * and getMeKeyFromSession derive cache prefixes from the current holder, and logUserInfo reports
 * it to analytics.
 */
package melnevex.lib.ookbeeme.service;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import analytics.UserAnalyticInfo;
import config.AppConfig;
import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatusResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import dalrarel.account.UserProfile;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.FileWriteFallback;
import melnevex.lib.service.MelnevexApiService;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession2 {
    private final String TAG = UserSession2.class.getSimpleName();

    private static UserSession2 instance;

    /**
     * Name of the JSON file in the app's files directory from which updateUser loads the analytics
     * config when the session has none.
     */
    public static final String USER_ANALYTIC_FILE = "userAnalytic.ob";

    /**
     * One client container shared by every SessionHolder this class builds; replacing the session
     * keeps the same clients.
     */
    private MelnevexMeService apiService;

    /**
     * Builds the catalog client from the configured URL, then installs a Guest session with an
     * empty token, neither persisted nor logged.
     */
    private UserSession2() {
        try {
            apiService = new MelnevexMeService(new URL(ServiceUrls.getMeCatalogUrl()));
            updateUser(new UserSession("Guest", false), new AuthorInfo(), false, false);
        } catch (MalformedURLException ignored) {

        }
    }

    private SessionHolder<MelnevexMeService> session;

    private void saveToCache(byte[] content) {
        //find path
        File file = new File(StorageUtil.getPrimaryDir(), "user.txt");
        try {
            //create or open file
            FileOutputStream fos = new FileOutputStream(file);
            //write
            fos.write(content);
            //close file
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("20210514", "ObClientMeService addToCache FileNotFoundException: " + e.toString());
            e.printStackTrace();
            // the file could not be opened, so write it the other way
            FileWriteFallback fallback = new FileWriteFallback();
            fallback.writeBytes(file, content);
        } catch (IOException e) {
            // Write errors after the file has opened are only logged; no fallback write is tried
            // for them.
            Log.d("20210514", "ObClientMeService addToCache IOException: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the guest session and then restores any stored sign-in; later calls
     * return the same object without restoring again.
     */
    public static UserSession2 getInstance() {
        if (instance == null) {
            instance = new UserSession2();
            instance.restoreSession();
        }

        return instance;
    }

    /**
     * Signs the user of the session the last sign-in saved back in (a legacy token file is moved
     * into the preferences first); with none stored the guest session stays. It runs once the
     * instance exists, since persisting the session reads the instance back.
     */
    private void restoreSession() {
        CacheFileUtils.migrateTokenFile(AppConfig.getInstance().getContext());
        UserSession stored = SharedPreferenceUtils.getUserInfo(AppConfig.getInstance().getContext());
        // A stored user id of -1 marks no saved sign-in, the same value SessionHolder.isRegistered
        // treats as unregistered.
        if (stored.getToken().getUserId() != -1) {
            loginUser(stored, stored.getToken(), false);
            fetchPackageInfo();
        }
    }

    /**
     * Fetches the signed-in user's package (MeUserService.getUserSubscription) into the session's
     * package info: at sign-in and when a stored session is restored.
     */
    public void fetchPackageInfo() {
        // The user is captured now, so a response arriving after another updateUser still writes
        // into the session it was requested for.
        final UserSession user = session.getSession();
        ApiClient.Instance.getInstance().userService().getUserSubscription(user.getToken(), new ApiCallback<SubscriptionStatusResponse>() {
            @Override
            public void onCachingBody(SubscriptionStatusResponse response) {
                // Both the cached body and the final response set the package info, so whichever
                // arrives last wins.
                user.setPackageInfo(response.getData());
            }

            @Override
            public void onComplete(SubscriptionStatusResponse response) {
                user.setPackageInfo(response.getData());
            }

            @Override
            public void onError(ApiError apiError) {
                Logger.error("UserSession2", "package info not loaded: " + apiError.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * Always replaces the holder and attaches the shared service. The persist flag additionally
     * activates the ApiManager session and writes user.txt; the log flag reports the user at the
     * end.
     */
    public void updateUser(UserSession user, AuthorInfo token, boolean persist, boolean log) {
        // The token goes onto the user first because SessionHolder reads registration from the
        // user's token, not from its token argument.
        user.setToken(token);
        session = new SessionHolder<>(user, token);
        // Unregistered means a null token or user id -1; such users get an empty profile and the
        // GUEST detail.
        if (!session.isRegistered()) {
            user.setProfile(new UserProfile());
            user.setProfileDetail(ProfileDetailInfo.GUEST);
        }

        session.setValue(apiService);

        if (persist) {
            // Returning here with a null token also skips the analytics config load and the
            // logging below.
            if (token == null)
                return;

            ApiManager.getInstance().getApi().setSessionToken(token.getAccessToken());
            ApiManager.getInstance().getApi().setState(MelnevexApiService.SessionState.Active);

            StorageUtil.setSdCardReady(true);
            boolean isRegisterUser = user.isAuthenticated();
            ApiManager.getInstance().newRequest(user.getUserName(), token.getMelnevexNumericId(), user.isAuthenticated());
            // Stored as user name, then |||, then the authenticated flag, e.g. Guest|||false for
            // an unauthenticated guest.
            saveToCache((user.getUserName() + "|||" + String.valueOf(isRegisterUser)).getBytes());
        }
        // Loaded only when the user has none. Invalid JSON in the file leaves the config null, so
        // logUserInfo reports nothing. A missing file gives an empty UserAnalyticInfo.
        if (session.getSession().getConfig() == null) {
            File analyticFile = new File(AppConfig.getInstance().getContext().getFilesDir(), UserSession2.USER_ANALYTIC_FILE);
            if (analyticFile.exists()) {
                byte[] bytes = FileUtils2.readFileBytes(analyticFile);
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    UserAnalyticInfo info = new UserAnalyticInfo(object);
                    session.getSession().setConfig(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                session.getSession().setConfig(new UserAnalyticInfo());
            }
        }
        if (log)
            logUserInfo();
    }

    /**
     * Cache key prefix: me/ plus the numeric user id for a registered user, e.g. me/42, otherwise
     * the device prefix from CacheFileUtils.
     */
    public String getMeKey() {
        if (session.isRegistered())
            return "me/" + session.getSession().getToken().getUserId();
        else
            return CacheFileUtils.getDevaPrefix();
    }

    /**
     * Like getMeKey but keyed by user name instead of user id, and read through the singleton.
     */
    public String getMeKeyFromSession() {
        if (UserSession2.getInstance().getSession().isRegistered())
            return "me/" + UserSession2.getInstance().getSession().getSession().getUserName();
        else
            return CacheFileUtils.getDevaPrefix();
    }

    /**
     * Does nothing without a session or analytics config; otherwise logs the fields and sends them
     * on one screen-view hit.
     */
    public void logUserInfo() {
        if (session != null) {
            UserAnalyticInfo config = session.getSession().getConfig();
            if (config == null)
                return;
            Logger.debug(TAG, String.valueOf("user_permission_level : " + config.getPermissionLevel())
                    + "\nuser_is_registered : " + session.isRegistered()
                    + "\nuser_is_paid : " + config.isPaid()
                    + "\nuser_has_ever_trial : " + config.hasEverTrial()
                    + "\nuser_has_ever_paid : " + config.hasEverPaid()
                    + "\nuser_is_paid_disney : " + config.isPaidDisney()
                    + "\nuser_permission_disney : " + config.getPermissionDisney()
                    + "\nuser_melnevex_numeric_id : " + session.getSession().getToken().getMelnevexNumericId()
                    + "\nuser_device_id : " + CacheFileUtils.getDevaPrefix());

            // The app context must be an AnalyticsApplication; any other type fails this cast with
            // ClassCastException.
            Tracker tracker = ((AnalyticsApplication) AppConfig.getInstance().getContext()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
            HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
            eventBuilder.setCustomDimension(2, String.valueOf(config.getPermissionLevel()));
            eventBuilder.setCustomDimension(3, String.valueOf(session.isRegistered()));
            eventBuilder.setCustomDimension(4, String.valueOf(config.isPaid()));
            eventBuilder.setCustomDimension(5, String.valueOf(config.hasEverTrial()));
            eventBuilder.setCustomDimension(14, String.valueOf(config.hasEverPaid()));
            eventBuilder.setCustomDimension(15, String.valueOf(config.isPaidDisney()));
            eventBuilder.setCustomDimension(16, String.valueOf(config.getPermissionDisney()));
            eventBuilder.setCustomDimension(18, String.valueOf(session.getSession().getToken().getMelnevexNumericId()));
            eventBuilder.setCustomDimension(19, CacheFileUtils.getDevaPrefix());
            tracker.send(eventBuilder.build());
        }
    }

    /**
     * Sign-in path: updateUser with persisting turned on.
     */
    public void loginUser(UserSession user, AuthorInfo token, boolean log) {
        updateUser(user, token, true, log);
    }

    public MelnevexMeService getApiService() {
        return apiService;
    }

    public SessionHolder<MelnevexMeService> getSession() {
        return session;
    }
}
