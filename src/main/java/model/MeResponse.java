package model;

import org.json.JSONObject;

import analytics.UserAnalyticInfo;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the analytics service about the signed-in user: the user's standing under "data".
 */
public class MeResponse extends ApiResponse<UserAnalyticInfo> {

    /**
     * The user's standing as the JSON the session reads back at the next start; an empty object
     * when the answer carried none.
     */
    public JSONObject toJson() {
        return getData() == null ? new JSONObject() : getData().toJson();
    }
}
