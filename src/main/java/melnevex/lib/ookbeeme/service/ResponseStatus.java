package melnevex.lib.ookbeeme.service;

public class ResponseStatus {
    /**
     * The JSON name isSuccess maps to this field.
     */
    @k5.c_2("isSuccess")
    private boolean success;
    @k5.c_2("userMessage")
    private String userMessage;

    public String getUserMessage() {
        return userMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
