package melnevex.libv3.service.shop;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.libv3.ApiResult;

/**
 * Wraps the chat messages on an item, under GetItemChatsResult; empty rather than null when the key is absent.
 */
public class ItemChatRequestResult extends ApiResult<List<ItemChatInfo>> {

    @SerializedName("GetItemChatsResult") private List<ItemChatInfo> _result = new ArrayList<>();

    @Override
    public List<ItemChatInfo> getResult() {
        return _result;
    }
}
