package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One chat message on an item: who wrote it, when, and what.
 */
public class ItemChatInfo implements Serializable {

    @SerializedName("Messager") private String _messager;
    @SerializedName("CreateDate") private String _createdate;
    @SerializedName("MessageText") private String _messagetext;

    public String getMessager() {
        return _messager;
    }

    public String getCreateDate() {
        return _createdate;
    }

    public String getMessageText() {
        return _messagetext;
    }
}
