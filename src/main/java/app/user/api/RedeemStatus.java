/*
 * Jackson-mapped redeem state: whether the user can redeem, the message for when they cannot, and
 * whether they already redeemed.
 */
package app.user.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RedeemStatus {
    /**
     * A boolean whose JSON key is absent keeps its default of false.
     */
    @JsonProperty("canRedeem")
    private boolean canRedeem;
    @JsonProperty("cannotRedeemUserMessage")
    private String cannotRedeemUserMessage;
    @JsonProperty("hasRedeemed")
    private boolean hasRedeemed;

    public boolean getCanRedeem() {
        return canRedeem;
    }

    public String getCannotRedeemUserMessage() {
        return cannotRedeemUserMessage;
    }

    public boolean getHasRedeemed() {
        return hasRedeemed;
    }
}
