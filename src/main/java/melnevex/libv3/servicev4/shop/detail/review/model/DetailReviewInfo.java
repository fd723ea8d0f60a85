/*
 * Holds one Gson-parsed review: item name, user id and type, subject, message text, messager, two
 * creation-time strings and the melnevexVeriflyPurchase flag. Each getter returns its field
 * unchanged.
 */
package melnevex.libv3.servicev4.shop.detail.review.model;

import com.google.gson.annotations.SerializedName;

public class DetailReviewInfo {

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("userId")
    private int userId;

    @SerializedName("subject")
    private String subject;

    /**
     * createDatetime and creatDate are bound to two distinct keys, createDatetime and createDate,
     * and both are kept as raw strings with no parsing.
     */
    @SerializedName("createDatetime")
    private String createDatetime;

    @SerializedName("messageText")
    private String messageText;

    @SerializedName("messager")
    private String messager;

    /**
     * The field is spelled creatDate while its JSON key is createDate; the getter follows the
     * field's spelling.
     */
    @SerializedName("createDate")
    private String creatDate;

    /**
     * Bound to the JSON key "melnevexVeriflyPurchase" exactly as spelled; renaming the key would
     * stop the flag from being read.
     */
    @SerializedName("melnevexVeriflyPurchase")
    private boolean melnevexVeriflyPurchase;

    /**
     * The numeric user type is stored as sent, and nothing here interprets its values.
     */
    @SerializedName("userType")
    private int userType;

    public String getCreatDate() {
        return creatDate;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessager() {
        return messager;
    }

    public String getSubject() {
        return subject;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isMelnevexVeriflyPurchase() {
        return melnevexVeriflyPurchase;
    }
}
