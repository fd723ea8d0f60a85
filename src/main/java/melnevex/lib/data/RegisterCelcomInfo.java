package melnevex.lib.data;

import org.json.JSONObject;

/**
 * The result of a Celcom registration: its result code and message.
 */
public class RegisterCelcomInfo extends CelcomInfo {

    public RegisterCelcomInfo(JSONObject json) {
        super(json);
    }
}
