package melnevex.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import config.AppConfig;

/**
 * Screen sizes in dp and their conversion to pixels, the page/proportion arithmetic the readers
 * use to keep a reading position across re-layouts, and the date strings stored with library
 * items.
 * <p>
 * Screen widths and heights are in dp throughout; dpToPx (and its other names toPixels,
 * convertToPixels, getScaledValue, scaledWidth) turns them into pixels.
 */
public class ScreenUtils {

    /** Stored timestamps: ISO 8601 in UTC, the form of DownloadQueueCacheInfo.dummyTimeStamp. */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /** The sync date of bookmarks and last pages, read back by their parseDate. */
    private static final String SYNC_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /** checkListIndex: the index may be used. */
    private static final int INDEX_OK = 200;
    /** checkListIndex: there is no list. */
    private static final int INDEX_NO_LIST = 0;
    /** checkListIndex: the index is outside the list. */
    private static final int INDEX_OUT_OF_RANGE = 1;
    /** checkListIndex: the list is empty. */
    private static final int INDEX_EMPTY_LIST = 2;

    private ScreenUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPixels(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int convertToPixels(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int getScaledValue(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int scaledWidth(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(metrics.heightPixels / metrics.density);
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidthDp(context);
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeightDp(context);
    }

    /**
     * A tablet is a device whose shorter side is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The orientation the activity is shown in now, as an ActivityInfo.SCREEN_ORIENTATION_* value
     * that setRequestedOrientation locks: the display rotation tells the reverse orientations
     * apart, and the configuration tells whether rotation 0 is portrait (phones) or landscape
     * (devices whose natural orientation is landscape).
     */
    public static int getCurrentOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean naturalPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT) != rotated;

        if (naturalPortrait) {
            switch (rotation) {
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static int getDeviceType(Activity activity) {
        return getCurrentOrientation(activity);
    }

    /**
     * The share of the book read: page 5 of 20 gives 0.25.
     */
    public static float getProportion(int page, int pageCount) {
        return pageCount == 0 ? 0f : (float) page / pageCount;
    }

    public static float toProportion(int page, int pageCount) {
        return getProportion(page, pageCount);
    }

    /**
     * The page a share falls on in a layout of pageCount pages (or the part of any length):
     * 0.25 of 40 pages gives 10.
     */
    public static int proportionToIndex(float proportion, int pageCount) {
        return Math.round(proportion * pageCount);
    }

    public static int scaleValue(float proportion, int pageCount) {
        return proportionToIndex(proportion, pageCount);
    }

    public static int fromProportion(float proportion, int pageCount) {
        return proportionToIndex(proportion, pageCount);
    }

    /**
     * The page a number of pages away from the given one.
     */
    public static int resolvePage(int page, int offset) {
        return page + offset;
    }

    /**
     * Keeps a page index inside a layout of pageCount pages.
     */
    public static int limitPage(int page, int pageCount) {
        return Math.max(0, Math.min(page, pageCount - 1));
    }

    /**
     * Whether index points into the list: INDEX_OK, or why not.
     */
    public static int checkListIndex(List<?> list, int index) {
        if (list == null) {
            return INDEX_NO_LIST;
        }
        if (list.isEmpty()) {
            return INDEX_EMPTY_LIST;
        }
        if (index < 0 || index >= list.size()) {
            return INDEX_OUT_OF_RANGE;
        }
        return INDEX_OK;
    }

    public static String formatTimestamp(long millis) {
        return isoFormat().format(new Date(millis));
    }

    public static String getTimestamp() {
        return formatTimestamp(System.currentTimeMillis());
    }

    public static String getCurrentDateTime() {
        return getTimestamp();
    }

    public static String getCurrentDate() {
        return getTimestamp();
    }

    /**
     * Now, in the form the bookmark and last-page sync dates are stored and parsed in.
     */
    public static String currentDate() {
        return new SimpleDateFormat(SYNC_FORMAT, Locale.US).format(new Date());
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Rewrites an ISO 8601 date ("1990-04-01T00:00:00") in the given pattern; a text that does not
     * start with such a date is returned as it is.
     */
    public static String formatDate(String isoDate, String pattern) {
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(isoDate, new ParsePosition(0));
        if (date == null) {
            return isoDate;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * null when the text is not a date in the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whether the text after the last dot of the file name ends with the extension, ignoring case:
     * "Text/a.HTML" and "Text/a.xhtml" (the chapters of an EPUB) have the extension "html".
     */
    public static boolean hasExtension(String path, String extension) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && path.substring(dot + 1).toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * "Text/chapter1.xhtml" with "ob" gives "Text/chapter1.ob".
     */
    public static String replaceExtension(String path, String extension) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + "." + extension;
    }

    /**
     * The name a chapter is cached under: its file name without folders, with the extension
     * replaced ("Text/chapter1.xhtml" with "ob" gives "chapter1.ob").
     */
    public static String toStorageFileName(String path, String extension) {
        String name = replaceExtension(path, extension);
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getDeviceId() {
        return AppConfig.getInstance().getDeviceId();
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Opens the links of a book page that lead out of the book (web, mail, phone) in the app that
     * handles them.
     */
    public static class LinkHandler {

        public static boolean handle(Activity activity, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme) && !"mailto".equals(scheme) && !"tel".equals(scheme)) {
                return false;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
    }
}
