package wishstatus;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Whether an item is in the signed-in user's wish list, as the library service answers for one
 * item code.
 */
public class WishStatusResult extends ApiResponse<WishStatusResult.WishStatus> {

    public static class WishStatus {
        @SerializedName("isWished")
        private boolean wished;

        public boolean isWished() {
            return wished;
        }
    }
}
