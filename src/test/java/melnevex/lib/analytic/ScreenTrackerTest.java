/*
 * Checks that each start of a ScreenTracker opens a new session. Pause and resume keep the session
 * id, stop clears it, and the next start gives a different id, while the user set before the first
 * start stays.
 */
package melnevex.lib.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackerTest {

    @Test
    public void eachVisitOfTheScreenIsASessionOfItsOwn() {
        ScreenTracker tracker = new ScreenTracker(RuntimeEnvironment.getApplication());
        tracker.setUserInfo("ME_102", "user-1");

        tracker.start();
        String first = tracker.getSessionId();
        // A pause followed by a resume counts as the same visit, so the id checked below must not
        // change.
        tracker.pause();
        tracker.resume();
        assertEquals(first, tracker.getSessionId());
        // After stop the session id reads null until the next start.
        tracker.stop();
        assertNull(tracker.getSessionId());

        tracker.start();
        assertNotNull(tracker.getSessionId());
        assertNotEquals(first, tracker.getSessionId());
        assertEquals("user-1", tracker.getUserId());
    }
}
