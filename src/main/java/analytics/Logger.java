package analytics;

/**
 * Writes a screen's events to the debug log under the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void logEvent(String tag, String event) {
        logging.Logger.debug(tag, "event: " + event);
    }
}
