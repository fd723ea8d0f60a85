package promotion;

import com.google.gson.annotations.SerializedName;

/**
 * The free reading time the service grants: whether it is available and the time left, as
 * "HH:mm:ss". The answer to starting freemium reading and to extending it.
 */
public class Promotion {

    @SerializedName("isAvailable")
    private boolean available;
    @SerializedName("timeRemain")
    private String timeRemain;

    public boolean isAvailable() {
        return available;
    }

    public String getTimeRemain() {
        return timeRemain;
    }
}
