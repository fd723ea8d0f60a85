package melnevex.libv3.service.play.billing.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success) and a message
 * describing it.
 */
public class BillingResult {

    /** The store's code for a successful operation. */
    public static final int RESPONSE_OK = 0;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
