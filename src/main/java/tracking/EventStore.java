package tracking;

import java.io.Serializable;
import java.util.Stack;

/**
 * The events not yet sent, oldest first. Kept in storage between sends.
 */
public class EventStore implements Serializable {

    private final Stack<TrackingEvent> events = new Stack<TrackingEvent>();

    /** The stored events themselves, so the sender removes what it has sent. */
    public Stack<TrackingEvent> getEvents() {
        return events;
    }

    /** Adds an event once; false when it is null or already stored. */
    public boolean add(TrackingEvent event) {
        if (event == null || events.contains(event)) {
            return false;
        }
        events.add(event);
        return true;
    }
}
