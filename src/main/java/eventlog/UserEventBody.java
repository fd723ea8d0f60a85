package eventlog;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a user event log: who did what. The user travels in the body since only the app code
 * is in the path.
 */
public class UserEventBody {

    @SerializedName("userId")
    private int userId;
    @SerializedName("event")
    private String event;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
