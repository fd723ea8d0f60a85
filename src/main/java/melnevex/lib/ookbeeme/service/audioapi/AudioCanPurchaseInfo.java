package melnevex.lib.ookbeeme.service.audioapi;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user may buy an audio book: false once it is in the user's library.
 */
public class AudioCanPurchaseInfo {
    @SerializedName("canPurchase")
    private boolean canPurchase;

    public boolean canPurchase() {
        return canPurchase;
    }
}
