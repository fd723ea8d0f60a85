package timeextend;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to extending freemium reading: whether more time was granted and the time left, as
 * "HH:mm:ss".
 */
public class TimeExtend {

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
