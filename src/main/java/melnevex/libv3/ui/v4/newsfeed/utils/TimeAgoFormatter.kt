/*
 * Converts a UTC timestamp with milliseconds into a relative phrase measured against the current
 * clock, or a placeholder if it cannot be parsed.
 */
package melnevex.libv3.ui.v4.newsfeed.utils

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.jvm.JvmStatic

class TimeAgoFormatter {
    companion object RelativeTimeFormatter {
        @JvmStatic
        fun toRelativeTime(time: String): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The Z is a quoted literal, so without this line the time would be read in the
            // device's own zone.
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            return try {
                val timeInMilliseconds = sdf.parse(time).time
                DateUtils.getRelativeTimeSpanString(
                    timeInMilliseconds,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS
                ).toString()
            } catch (e: Exception) {
                // Any parse failure yields the placeholder instead of reaching the caller.
                e.printStackTrace()
                "..."
            }
        }
    }
}
