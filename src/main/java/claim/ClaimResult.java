package claim;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of claiming an offer (a free trial): the message to show the user.
 */
public class ClaimResult extends ApiResponse<ClaimResult.ClaimData> {

    public static class ClaimData {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
