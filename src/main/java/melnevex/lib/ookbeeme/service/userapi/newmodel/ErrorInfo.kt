/*
 * Carries an error's code and title, built by Gson or from an org.json object and turned back into
 * a JSONObject; the private setters mean only these paths set the values.
 */
package melnevex.lib.ookbeeme.service.userapi.newmodel

import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

class ErrorInfo {
    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("code")
    var code: String? = null
        private set

    constructor() {}
    constructor(json: JSONObject) {
        // getString throws on a missing key, so a missing code leaves both fields null, while a
        // missing title still keeps the code.
        try {
            code = json.getString("code")
            title = json.getString("title")
        } catch (ex: JSONException) {
        }
    }

    fun toJson(): JSONObject {
        var res: JSONObject = JSONObject();
        try {
            res.put("code", code)
            res.put("title", title)
        } catch (ex: JSONException) {
        }

        return res;
    }
}
