package result;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of whether an item is available in the buffet.
 */
public class BuffetStatusResult extends ApiResponse<BuffetStatusResult.BuffetStatus> {

    public static class BuffetStatus {
        @SerializedName("isAvailable")
        private boolean available;

        public boolean isAvailable() {
            return available;
        }
    }
}
