package com.ixvavel.gapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.ui.DialogHelper;

/**
 * Helpers of the lane reader: sizes, network state, file names, hashes, timestamps and the
 * notices shown when the network is missing.
 */
public final class AppUtils {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".m4v", ".3gp", ".webm", ".mkv", ".mov"};
    /** Letters, digits, dots, dashes and underscores; no path separators. */
    private static final Pattern FILE_NAME = Pattern.compile("[\\w.\\-]+");
    /** An ISO 8601 period of one unit, e.g. P1M, P30D, P1Y, P2W. */
    private static final Pattern PERIOD = Pattern.compile("P(\\d+)([DWMY])");

    private static final OkHttpClient httpClient = new OkHttpClient();

    private AppUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static boolean isVideoFile(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /** A name made only of letters, digits, dots, dashes and underscores. */
    public static boolean isValidFileName(String name) {
        return name != null && !name.equals(".") && !name.equals("..") && FILE_NAME.matcher(name).matches();
    }

    /** SHA-256 of the text (UTF-8) as lower-case hexadecimal. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Letters without their accents, so a search matches either spelling. */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** The note passed in a call:doViewNote link, URL-decoded. */
    public static String decodeNote(String note) {
        try {
            return URLDecoder.decode(note, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return note;
        }
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in UTC, the form the stored start and end times use. */
    public static String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * A subscription length for display: an ISO 8601 period such as P1M or P30D reads
     * "1 month" or "30 days"; any other text is shown as it is.
     */
    public static String formatDuration(Context context, String duration) {
        if (duration == null) {
            return "";
        }
        Matcher matcher = PERIOD.matcher(duration.trim());
        if (!matcher.matches()) {
            return duration;
        }
        int count = Integer.parseInt(matcher.group(1));
        String unit;
        switch (matcher.group(2)) {
            case "D":
                unit = "day";
                break;
            case "W":
                unit = "week";
                break;
            case "M":
                unit = "month";
                break;
            default:
                unit = "year";
                break;
        }
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** Fetches the URL; null when the server does not answer with success. */
    public static Response fetchUrl(String url) throws IOException {
        Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
        return response.isSuccessful() ? response : null;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasSmsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeIn(ImageView view, int durationMillis) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMillis).start();
    }

    /** Opens the link in the browser. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Colours the status bar with the theme's dark primary colour. */
    public static void applyTheme(Activity activity) {
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        try {
            if (attributes.hasValue(0)) {
                activity.getWindow().setStatusBarColor(attributes.getColor(0, 0));
            }
        } finally {
            attributes.recycle();
        }
    }

    public static void showNoNetwork(Activity activity) {
        DialogHelper.showMessageDialog(activity, activity.getString(AppResources.StringRes.network_error_title),
                activity.getString(AppResources.StringRes.network_error_message), null);
    }

    public static void showOfflineNotice(Activity activity) {
        Toast.makeText(activity, AppResources.StringRes.lane_unavailable_offline, Toast.LENGTH_LONG).show();
    }
}
