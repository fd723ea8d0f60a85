package melnevex.lib.ookbeeme.service.payment.ais;

/**
 * model for charge result
 *
 * @see AisChargeRequest
 */
public class AisChargeResult {
    /**
     * The JSON key "isSuccess" maps to the field successful. A missing key reads as false.
     */
    @com.google.gson.annotations.SerializedName("isSuccess")
    private boolean successful;
    @com.google.gson.annotations.SerializedName("message")
    private String message;
    @com.google.gson.annotations.SerializedName("transactionId")
    private String transactionId;

    /**
     * Instantiates a new Ais charge result.
     */
    public AisChargeResult() {
    }

    /**
     * Gets message.
     *
     * @return the message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Gets transaction id.
     *
     * @return the transaction id
     */
    public String getTransactionId() {
        return this.transactionId;
    }

    /**
     * Is successful boolean.
     *
     * @return the boolean
     */
    public boolean isSuccessful() {
        return this.successful;
    }
}
