package melnevex.lib.ookbeeme.service.payment.ais;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AisClaimResponse {
    /**
     * A missing "isSuccess" deserializes as false. setSuccessful lets callers override the value
     * after parsing.
     */
    @JsonProperty("isSuccess")
    private boolean successful;

    /**
     * The Message.
     */
    @JsonProperty("message")
    private String message;

    /**
     * Is successful boolean.
     *
     * @return the boolean
     */
    public boolean isSuccessful() {
        return this.successful;
    }

    /**
     * Instantiates a new Ais claim response.
     */
    public AisClaimResponse() {
    }

    /**
     * Sets successful.
     *
     * @param successful the successful
     */
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Gets message.
     *
     * @return the message
     */
    public String getMessage() {
        return this.message;
    }
}
