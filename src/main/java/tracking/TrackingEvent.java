package tracking;

import com.dorvarix.sevices.ServiceConstants.EventKind;
import com.dorvarix.sevices.ServiceConstants.EventType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One request waiting in the event queue: what kind of event it is, when it happened and the
 * parameters sent with it. Serializable, so the queue survives in storage until it is sent.
 */
public class TrackingEvent implements Serializable {

    private final EventType type;
    private final EventKind kind;
    private final long timestamp;
    private final HashMap<String, String> params;

    public TrackingEvent(EventType type, EventKind kind, long timestamp, HashMap<String, String> params) {
        this.type = type;
        this.kind = kind;
        this.timestamp = timestamp;
        this.params = params;
    }

    public EventType getType() {
        return type;
    }

    /** Null for a user update. */
    public EventKind getKind() {
        return kind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
