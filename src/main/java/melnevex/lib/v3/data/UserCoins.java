/*
 * Holds a user's name and coin balance, plus the message and result code of the last balance
 * response. toJson writes only username and Coins; parseResponse reads the server's object nested
 * under d and updates this instance in place.
 */
package melnevex.lib.v3.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCoins {

    private static final String USERNAME_KEY = "username";
    private static final String COINS_KEY = "Coins";

    private String message;

    private int resultCode;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(USERNAME_KEY, username);
            json.put(COINS_KEY, coins);
        } catch (JSONException e) {

        }
        return json;
    }

    /**
     * A missing key in d stops the parse with earlier fields updated: without Message the coins
     * change but message and resultCode keep their old values; a missing d changes nothing.
     */
    public void parseResponse(JSONObject response) {
        try {
            JSONObject d = response.getJSONObject("d");
            coins = d.getInt(COINS_KEY);
            message = d.getString("Message");
            resultCode = d.getInt("ResultCode");
        } catch (JSONException e) {

        }

    }

    public UserCoins(JSONObject obj) {
        try {
            username = obj.getString(USERNAME_KEY);
            coins = obj.getInt(COINS_KEY);
        } catch (JSONException e) {

        }
    }

    private int coins;
    private String username;

    public int getCoins() {
        return coins;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUsername() {
        return username;
    }

    public UserCoins(String username) {
        this.username = username;
    }

    public void setCoins(int coins){
    	this.coins = coins;
    }
}
