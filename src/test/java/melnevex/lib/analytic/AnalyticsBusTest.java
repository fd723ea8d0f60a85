/*
 * Checks the AnalyticsBus singleton with a plain java.util.Observer that collects every event it
 * is handed. A posted event reaches the observer unchanged, with its payload. A tracked
 * MOBILE_DATA_ALLOWED event reaches the observer as a PARENTAL_CONTROL_CHANGED event whose event
 * type is AGE_GATE.
 */
package melnevex.lib.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;

public class AnalyticsBusTest {

    private final List<AnalyticEvent> received = new ArrayList<>();
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            received.add((AnalyticEvent) data);
        }
    };

    @After
    public void tearDown() {
        // The bus is one shared instance, so the observer is removed after each test; otherwise it
        // would stay registered and keep collecting later events.
        AnalyticsBus.getInstance().deleteObserver(observer);
    }

    @Test
    public void aPostedEventReachesTheScreensWithItsPayload() {
        AnalyticsBus.getInstance().addObserver(observer);
        Object payload = new Object();

        // The assertions follow at once, so the event must reach the observer inside post, on this
        // thread.
        AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.RESULT_RECEIVED, payload));

        assertEquals(1, received.size());
        assertEquals(AnalyticEvent.RESULT_RECEIVED, received.get(0).getType());
        assertSame(payload, received.get(0).getPayload());
    }

    @Test
    public void declinedMatureContentReachesTheParentalControlReceivers() {
        AnalyticsBus.getInstance().addObserver(observer);

        AnalyticsBus.getInstance().track(new AnalyticEvent(AnalyticEvent.MOBILE_DATA_ALLOWED, null));

        assertEquals(AnalyticEvent.PARENTAL_CONTROL_CHANGED, received.get(0).getType());
        assertEquals(AnalyticEvent.AGE_GATE, received.get(0).getEventType());
    }
}
