/*
 * Gson model of one points transaction, filled from the serialized names and read through getters
 * only.
 */
package app.points;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName("transactionDate")
    private String transactionDate;

    /**
     * A numeric code, delivered alongside a separate text form in transactionTypeText.
     */
    @SerializedName("transactionType")
    private int transactionType;

    @SerializedName("transactionTypeText")
    private String transactionTypeText;

    @SerializedName("description")
    private String description;

    @SerializedName("amount")
    private int amount;

    public int getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getTransactionTypeText() {
        return transactionTypeText;
    }
}
