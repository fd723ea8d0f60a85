/*
 * Holds a user name, a coin balance, and the message and result code of the last response.
 * setLastedRequest refreshes coins, message and result code from a response's "d" object.
 * parseToJson and the JSON constructor persist only the user name and coins, under the keys
 * username and Coins.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class VTCProfileInfo {
	private String _userName;
	private int _coin;
	private String _message;
	private int _resultCode;

	final private static String USERNAME = "username";
	final private static String COIN = "Coins";

	/**
	 * Values are assigned in order with no rollback. If Message is missing, the coins are already
	 * updated while the message and result code keep their earlier values, and the error is
	 * swallowed.
	 */
	public void setLastedRequest(JSONObject pLastedResponse) {
		try {
			JSONObject lData = pLastedResponse.getJSONObject("d");

			_coin = lData.getInt(COIN);
			_message = lData.getString("Message");
			_resultCode = lData.getInt("ResultCode");
		} catch (JSONException e) {
			
		}
	}

	public VTCProfileInfo(String pUserName) {
		_userName = pUserName;
	}

	public void setCoin(int pCoins) {
		_coin = pCoins;
	}

	public int getCoin() {
		return _coin;
	}

	public String getUserName() {
		return _userName;
	}

	public String getMessage() {
		return _message;
	}

	public int getResultCode() {
		return _resultCode;
	}

	public JSONObject parseToJson() {
		JSONObject lJsonProfile = new JSONObject();
		try {
			lJsonProfile.put(USERNAME, _userName);
			lJsonProfile.put(COIN, _coin);

		} catch (JSONException e) {
			
		}
		return lJsonProfile;
	}

	/**
	 * A missing username ends reading silently, leaving the user name null and the coins 0.
	 */
	public VTCProfileInfo(JSONObject pData) {
		try {
			_userName = pData.getString(USERNAME);
			_coin = pData.getInt(COIN);

		} catch (JSONException e) {
			
		}
	}
}
