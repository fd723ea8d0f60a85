package melnevex.lib.data;

import org.json.JSONObject;

/**
 * Answer of following or unfollowing an author, publisher or category.
 */
public class UserFollowInfo {
    private boolean _isSuccess;
    private String _message;

    /**
     * Reads the "d" object of the answer; a missing field gives false or an empty message.
     */
    public UserFollowInfo(JSONObject json) {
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
