package melnevex.lib.v3.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;

/**
 * When the signed-in user's offline access to the library ends.
 */
public class OfflineAccessUtils {

    private OfflineAccessUtils() {
    }

    /**
     * The server time of the last sign-in plus the offline lifetime the server granted, in UTC:
     * a sign-in at 2020-01-01T00:00:00Z with 86400 seconds ends at 2020-01-02T00:00:00Z. Null
     * when no offline access was granted (a lifetime of -1) or no server time is known.
     */
    public static DateTime getOfflineAccessExpiry(Context context) {
        UserSession user = UserSession2.getInstance().getSession().getSession();
        String serverTime = user.getServerTimeUtc();
        int lifetime = user.getOfflineAccessLifetime();
        if (lifetime == -1 || serverTime == null || serverTime.isEmpty()) {
            return null;
        }
        return new DateTime(serverTime, DateTimeZone.UTC).plusSeconds(lifetime);
    }
}
