/*
 * Declares an empty final utility class with no members.
 */
package melnevex.lib.ui.downloadqueue;

public final class DownloadQueueUtils {
}
