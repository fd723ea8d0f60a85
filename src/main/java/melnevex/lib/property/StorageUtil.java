package melnevex.lib.property;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import config.AppConfig;

/**
 * The app's identity as the services know it (its app code, link scheme, purchase method), the
 * state shared by the download and reader code (device id, measured screen sizes, retry and
 * storage flags), and where the content files live.
 */
public class StorageUtil {

    /** Code of this app; the services name it in paths ({@code app/{appCode}/...}) and headers. */
    public static final String APPCODE = "ME_102";
    public static String appCode = APPCODE;
    public static String folderName = APPCODE;
    public static String FOLDER_NAME = APPCODE;
    /** Folder under {@code App/} of the primary root holding this app's files. */
    public static String appFolderName = APPCODE;

    /** Scheme of the app's own links, e.g. {@code melnevex://b/code}. */
    public static String scheme = "melnevex";
    public static String appKey = scheme;

    /** Purchase method whose prices this app shows. */
    public static String rootPath = "WEB_TH";

    /** Id of this device as registered with the account service; set at start. */
    public static String deviceId;
    /** The device id as sent with sign-in, registration and code redemption. */
    public static String lastPath;
    public static String LAST_PATH;

    /** REST API key of this app, sent with the app code to the freemium and log services. */
    public static String apiHost = "";
    public static String API_HOST = "";

    /** Key of the signed-in user for the analytics trackers; null when signed out. */
    public static String userToken;
    public static String flurryApiKey = "";

    /** Landscape width and height of the content area, measured once per install (0 until then). */
    public static int retryCount;
    public static int pendingCount;
    /** Portrait width and height of the content area. */
    public static int cacheLevel;
    public static int maxRetries;

    /** Ask before downloading over mobile data; cleared when the user agrees once. */
    public static boolean allowRetry = true;
    /** Set once a saved session was restored, so it is restored only once. */
    public static boolean strictMode;
    public static boolean upgradeRequired;
    public static boolean debugMode;

    private static boolean sdCardReady;

    /**
     * Sets the device id and the values taken from the app's configuration. Called by
     * {@link AppConfig#init(Context)}.
     */
    public static void init(String deviceId, String restApiKey) {
        StorageUtil.deviceId = deviceId;
        lastPath = deviceId;
        LAST_PATH = deviceId;
        apiHost = restApiKey;
        API_HOST = restApiKey;
    }

    /** Whether the secondary storage (a memory card) may be used for content. */
    public static void setSdCardReady(boolean ready) {
        sdCardReady = ready;
    }

    /** Root of the app's content on the device's own storage. */
    public static File getPrimaryRoot() {
        Context context = AppConfig.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /** This app's folder on the primary storage: {@code <root>/App/<appFolderName>}. */
    public static File getPrimaryDir() {
        return new File(getPrimaryRoot(), "App/" + appFolderName);
    }

    /** Root of the app's content on a memory card, or null when there is none or it is not ready. */
    public static File getSecondaryRoot() {
        if (!sdCardReady) {
            return null;
        }
        File[] roots = ContextCompat.getExternalFilesDirs(AppConfig.getInstance().getContext(), null);
        if (roots.length < 2 || roots[1] == null) {
            return null;
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(roots[1])) ? roots[1] : null;
    }

    /** This app's folder on the memory card, or the primary one when there is no card. */
    public static File getSecondaryDir() {
        File root = getSecondaryRoot();
        return root != null ? new File(root, "App/" + appFolderName) : getPrimaryDir();
    }

    /** Whether the device is online. */
    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the app may write its content files: all-files access from Android 11 on, the
     * write permission before. With request, an activity asks for the write permission when it
     * is missing.
     */
    public static boolean isPermissionGranted(Context context, boolean request) {
        boolean granted;
        if (Build.VERSION.SDK_INT > 29) {
            granted = Environment.isExternalStorageManager();
        } else {
            granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!granted && request && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        return granted;
    }

    /** One payment channel offered for the items in the cart. */
    public static class StorageItem {
        public final int type;
        public final String name;
        public final String imageUrl;
        public final String code;

        public StorageItem(int type, String name, String imageUrl, String code) {
            this.type = type;
            this.name = name;
            this.imageUrl = imageUrl;
            this.code = code;
        }
    }
}
