/*
 * Checks that preferences are kept apart per user name. A value committed for one user reads back
 * for that user, while another user and the app-wide preferences still return the default they are
 * given.
 */
package melnevex.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void eachUserKeepsPreferencesOfTheirOwn() {
        Context context = RuntimeEnvironment.getApplication();

        // commit() writes synchronously, so the reads below see the value at once.
        PreferenceHelper.getUserPreferences(context, "anna").edit().putLong("last_sync", 5L).commit();

        assertEquals(5L, PreferenceHelper.getUserPreferences(context, "anna").getLong("last_sync", 0L));
        assertEquals(0L, PreferenceHelper.getUserPreferences(context, "ben").getLong("last_sync", 0L));
        assertEquals(0L, PreferenceHelper.getAppPreferences(context).getLong("last_sync", 0L));
    }
}
