/*
 * Gson model holding one cross-sale audio id; a missing audioId key leaves it 0.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class AudioCrossSaleInfo {

    @SerializedName("audioId")
    private int audioId;

    public int getAudioId() {
        return audioId;
    }
}
