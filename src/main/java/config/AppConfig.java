package config;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.io.File;

import melnevex.lib.property.StorageUtil;

/**
 * Process-wide holder of the application context and of what the app reads from it: the app's
 * version, the codes and keys it sends to the backend, the language override and the activity
 * on screen. The application hands it its context once at process start with {@link #init(Context)};
 * every other class reaches it through {@link #getInstance()}.
 */
public class AppConfig {

    /** Code of the Me app, the package whose content the buffet and Me services serve. */
    public static final String ME_APP_CODE = "ME_102";

    /** Manifest meta-data naming the REST API key of this app's own package. */
    public static final String META_REST_API_KEY = "rest_api_key";
    /** Manifest meta-data naming the REST API key of the Me package. */
    public static final String META_ME_REST_API_KEY = "me_rest_api_key";

    /** The activity that measures the screen for the readers (melnevex.lib.ui). */
    private static final String SCREEN_CHECKER = "melnevex.lib.ui.CheckerScreenActivity";

    public static final AppConfig instance = new AppConfig();

    /** Set while a detail screen is paused, so the screen knows on resume that it came back. */
    public static boolean isPause;
    /** Set when a detail screen is being recreated rather than resumed. */
    public static boolean isRecreate;

    private Application application;
    private Context context;
    private String versionName;
    private String restApiKey = "";
    private String meRestApiKey = "";

    private final ImageLoaderClient imageLoaderClient = new ImageLoaderClient();

    private FragmentActivity currentActivity;
    private String currentPackage;
    private String previousPackage;
    private String pendingUrl;
    private boolean hasUpdate;
    private boolean configReady;
    private boolean foreground;
    private boolean visible;

    private AppConfig() {
        this.currentPackage = StorageUtil.APPCODE;
        this.previousPackage = StorageUtil.APPCODE;
    }

    /**
     * Called by the application at process start; a later call with the same application changes
     * nothing, one with another application (a new process) starts over from its defaults. Reads the version and keys and follows the activities so that
     * {@link #getActivity()} names the one in front.
     */
    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == this.context) {
            return;
        }
        this.context = appContext;
        this.currentActivity = null;
        this.currentPackage = StorageUtil.APPCODE;
        this.previousPackage = StorageUtil.APPCODE;
        this.pendingUrl = null;
        this.hasUpdate = false;
        this.configReady = false;
        this.versionName = readVersionName(appContext);
        Bundle metaData = readMetaData(appContext);
        this.restApiKey = metaData == null ? "" : metaData.getString(META_REST_API_KEY, "");
        this.meRestApiKey = metaData == null ? "" : metaData.getString(META_ME_REST_API_KEY, "");
        if (appContext instanceof Application) {
            this.application = (Application) appContext;
            this.application.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        StorageUtil.init(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID), restApiKey);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    private static String readVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /** The activity in front, or the one last set by {@link #setActivity(FragmentActivity)}; null when none. */
    public FragmentActivity getActivity() {
        return currentActivity;
    }

    public void setActivity(FragmentActivity activity) {
        this.currentActivity = activity;
    }

    /** The image loader settings the screens display covers with. */
    public ImageLoaderClient getApiClient() {
        return imageLoaderClient;
    }

    public String getVersionName() {
        return versionName;
    }

    /** Code of the package this app currently works for; starts as the app's own code. */
    public String getCurrentPackage() {
        return currentPackage;
    }

    /** The package code in use before the last {@link #openLink(String)}. */
    public String getPreviousPackage() {
        return previousPackage;
    }

    /** Same as {@link #getCurrentPackage()}: the app code sent with course and reader requests. */
    public String getAppCode() {
        return currentPackage;
    }

    public String getAppId() {
        return currentPackage;
    }

    /** The sales channel a price request names: the package the purchase is made in. */
    public String getChannel() {
        return currentPackage;
    }

    /**
     * Switches the app to the package code the backend returned for the signed-in user (its
     * effective app code). An empty code keeps the current one.
     */
    public void openLink(String appCode) {
        if (appCode == null || appCode.isEmpty() || appCode.equals(currentPackage)) {
            return;
        }
        previousPackage = currentPackage;
        currentPackage = appCode;
    }

    /** REST API key of the current package; the key that goes with {@link #getCurrentPackage()}. */
    public String getLocale() {
        return restApiKey;
    }

    /** Code of the Me package, paired with {@link #getEncodedSecret()} on buffet requests. */
    public String getDeviceId() {
        return ME_APP_CODE;
    }

    /** REST API key of the Me package. */
    public String getEncodedSecret() {
        return meRestApiKey;
    }

    /** The URL scheme of the app's own links ({@code scheme://b/code}). */
    public String getScheme() {
        return StorageUtil.scheme;
    }

    public String getSecret() {
        return StorageUtil.scheme;
    }

    public String getFolderName() {
        return StorageUtil.appFolderName;
    }

    /** Root folder of the app's downloaded content. */
    public File getStorageDir() {
        return StorageUtil.getPrimaryRoot();
    }

    /** The language the user picked in the app, or null to follow the device. */
    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String language) {
        this.pendingUrl = language;
    }

    /** Whether the member info last read said the user's permissions changed. */
    public boolean hasUpdateFlag() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    /** True once the store configuration named the packages the price dialog offers. */
    public boolean isConfigReady() {
        return configReady;
    }

    public void setConfigReady(boolean configReady) {
        this.configReady = configReady;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The readers lay pages out for the screen sizes measured once per install. True when they
     * are known; otherwise starts the screen check (for its result when requestCode is 0 or more)
     * and returns false, so the caller opens the item on a later tap.
     */
    public boolean initScreenSize(Activity activity, int requestCode) {
        if (StorageUtil.cacheLevel > 0 && StorageUtil.maxRetries > 0 && StorageUtil.retryCount > 0 && StorageUtil.pendingCount > 0) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(activity, SCREEN_CHECKER);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        return false;
    }

    public boolean checkScreenSize(Activity activity, int requestCode) {
        return initScreenSize(activity, requestCode);
    }

    public boolean canOpenContent(Activity activity, int requestCode) {
        return initScreenSize(activity, requestCode);
    }

    /** Keeps {@link #getActivity()} on the activity in front. */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /** The screens that callers hand the activity to all take a FragmentActivity. */
        private void track(Activity activity) {
            if (activity instanceof FragmentActivity) {
                currentActivity = (FragmentActivity) activity;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            track(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            track(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
