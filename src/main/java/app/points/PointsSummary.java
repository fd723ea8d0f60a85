/*
 * Gson model of a points summary: referral code, current balance, rewarded and redeemed points,
 * and transactions. Fields are filled from the serialized names and exposed read-only.
 */
package app.points;

import com.google.gson.annotations.SerializedName;

public class PointsSummary {
    @SerializedName("referralCode")
    private String referralCode;

    @SerializedName("currentPointsBalance")
    private int currentPointsBalance;

    @SerializedName("rewardedPoints")
    private int rewardedPoints;

    @SerializedName("redeemedPoints")
    private int redeemedPoints;

    /**
     * Mapped as a plain String, not as a list of Transaction.
     */
    @SerializedName("transactions")
    private String transactions;

    public String getTransactions() {
        return transactions;
    }

    public int getCurrentPointsBalance() {
        return currentPointsBalance;
    }

    public int getRedeemedPoints() {
        return redeemedPoints;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public int getRewardedPoints() {
        return rewardedPoints;
    }
}
