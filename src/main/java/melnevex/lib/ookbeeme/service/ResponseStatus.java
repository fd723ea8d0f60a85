/*
 * Gson-mapped success flag and user-facing message, read-only once deserialized.
 */
package melnevex.lib.ookbeeme.service;

public class ResponseStatus {
    @com.google.gson.annotations.SerializedName("isSuccess")
    private boolean success;
    @com.google.gson.annotations.SerializedName("userMessage")
    private String userMessage;

    public String getUserMessage() {
        return userMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
