package request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a playback request (audio, book, issue or video): how long, in seconds, the
 * playback link the service hands out should stay valid.
 */
public class AudioRequest {

    @SerializedName("secondsBeforeExpired")
    private int secondsBeforeExpired;

    public int getSecondsBeforeExpired() {
        return secondsBeforeExpired;
    }

    public void setSecondsBeforeExpired(int secondsBeforeExpired) {
        this.secondsBeforeExpired = secondsBeforeExpired;
    }
}
