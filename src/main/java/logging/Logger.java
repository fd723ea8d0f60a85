package logging;

import android.util.Log;

/**
 * The app's static debug logger over {@link Log}. Debug, info and verbose lines are written only
 * while debug logging is on ({@link #setDebug(boolean)}); warnings and errors always are.
 * One-argument calls go under {@link #DEFAULT_TAG}.
 */
public final class Logger {

    public static final String DEFAULT_TAG = "Melnevex";

    /** Android refuses tags longer than this on older releases. */
    private static final int MAX_TAG_LENGTH = 23;

    private static volatile boolean debug = app.build.BuildConfig.DEBUG;

    private Logger() {
    }

    /** Turns debug, info and verbose logging on or off for the whole process. */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /** Tag for the given class: its simple name, cut to the length Android allows. */
    public static String tagFor(Class<?> type) {
        return buildTag(type.getSimpleName());
    }

    public static String makeTag(Class<?> type) {
        return tagFor(type);
    }

    public static String makeLogTag(Class<?> type) {
        return tagFor(type);
    }

    public static String tagOf(Class<?> type) {
        return tagFor(type);
    }

    public static String getTag(Class<?> type) {
        return tagFor(type);
    }

    public static String tag(Class<?> type) {
        return tagFor(type);
    }

    /** A tag from a name, cut to the length Android allows. */
    public static String buildTag(String name) {
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void writeLog(String tag, String message) {
        debug(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (debug) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public static void info(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        if (debug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void logi(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String message) {
        warn(DEFAULT_TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logException(String tag, String message, Throwable error) {
        error(tag, message, error);
    }
}
