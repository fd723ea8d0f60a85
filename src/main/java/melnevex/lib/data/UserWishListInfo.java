package melnevex.lib.data;

import org.json.JSONObject;

/**
 * Answer of adding an item to or removing it from the wish list, or of a bookmark sync.
 */
public class UserWishListInfo {
    private boolean _isSuccess;
    private String _message;

    /**
     * Reads the "d" object of the answer; a missing field gives false or an empty message.
     */
    public UserWishListInfo(JSONObject json) {
        _isSuccess = json.optBoolean("IsSuccess");
        _message = json.optString("Message", "");
    }

    public boolean isSuccess() {
        return _isSuccess;
    }

    public String getMessage() {
        return _message;
    }
}
