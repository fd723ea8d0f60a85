/*
 * Reads an account's authentication method code, salt and external-user flag from a JSON object.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationMethodInfo {

	private static final String METHOD = "Method";
	private static final String SALT = "Salt";
	private static final String ISEXTERNALUSER = "IsExternalUser";

	private boolean _isExternal;
	private int _method;

	private String _salt;

	public AuthenticationMethodInfo(JSONObject json) {
		// Keys are read in order; a JSONException at one leaves it and later fields at false, 0 or
		// null.
		try {
			_isExternal = json.getBoolean(ISEXTERNALUSER);
			_method = json.getInt(METHOD);
			_salt = json.getString(SALT);
		} catch (JSONException e) {
		}
	}

	public int getMethod() {
		return _method;
	}

	public String getSalt() {
		return _salt;
	}

	public boolean isExternal() {
		return _isExternal;
	}
}
