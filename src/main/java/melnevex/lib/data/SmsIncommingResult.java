package melnevex.lib.data;

/**
 * An SMS that arrived while the app was waiting for one.
 */
public class SmsIncommingResult {
}
