package melnevex.lib.ookbeeme.service.userapi.newmodel

import k5.c_2
import org.json.JSONException
import org.json.JSONObject

class ErrorInfo {
    @c_2("title")
    var title: String? = null
        private set

    @c_2("code")
    var code: String? = null
        private set

    constructor() {}
    /**
     * Both keys are read with getString, so a missing or non-string "code" leaves both fields
     * null; a missing "title" keeps code. The exception is swallowed.
     */
    constructor(json: JSONObject) {
        try {
            code = json.getString("code")
            title = json.getString("title")
        } catch (ex: JSONException) {
        }
    }

    /**
     * Null fields are passed to put, so JSONObject omits those keys.
     */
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
