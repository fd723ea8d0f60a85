/*
 * Holds the session's tokens and account numbers, filled by Gson from the auth API or rebuilt from
 * a locally stored JSON object. toJson and the JSONObject constructor form a round trip under
 * their own short keys, which differ from the Gson field names. accessTokenExpiresDate and
 * facebookConnectActionDone are not part of that round trip. isExpired compares expireTimeMillis
 * with the clock, and hasAccess reads the flags string or the global-test switch.
 */
package melnevex.lib.ookbeeme.service.userapi;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.utils.DateUtils2;

public class AuthorInfo {
	@com.google.gson.annotations.SerializedName("accessToken")
	private String accessToken = "";
	@com.google.gson.annotations.SerializedName("accessTokenLifetimeInSeconds")
	private int accessTokenLifetime = 0;
	private int pin;
	@com.google.gson.annotations.SerializedName("melnevexNumericId")
	private int melnevexNumericId;
	@com.google.gson.annotations.SerializedName("permissionLevel")
	private int permissionLevel;
	@com.google.gson.annotations.SerializedName("refreshToken")
	private String refreshToken = "";
	@com.google.gson.annotations.SerializedName("accessTokenExpiresDate")
	private String accessTokenExpiresDate;
	@com.google.gson.annotations.SerializedName("userId")
	private int userId = -1;
	private long expireTimeMillis = 0;
	@com.google.gson.annotations.SerializedName("flags")
	private String flags;
	private boolean globalTest;
	@com.google.gson.annotations.SerializedName("facebookConnectActionDone")
	private int facebookConnectActionDone;
	private static final String KEY_ACCESS = "access";
	private static final String KEY_LIFE_TIME_ACCESS = "life_time_access";
	private static final String KEY_REFRESH = "refresh";
	private static final String KEY_ID = "id";
	private static final String KEY_PERMISSION_LEVEL = "permissionLevel";
	private static final String KEY_EXPIRE_TIME_MILLISEC = "expire_time_millisec";
	private static final String KEY_PIN = "pin";
	private static final String KEY_MELNEVEX_NUMBER_ID = "melnevex_number_id";
	private static final String KEY_FLAGS = "flags";
	private static final String KEY_IS_GLOBAL_TEST = "isGlobleTest";

	/**
	 * A JSONException from one put keeps the keys written so far. A null flags value leaves the
	 * flags key absent, since org.json put with null removes the key, and the JSON constructor
	 * then reads flags back as an empty string.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_REFRESH, refreshToken);
			json.put(KEY_ID, userId);
			json.put(KEY_PIN, pin);
			json.put(KEY_LIFE_TIME_ACCESS, accessTokenLifetime);
			json.put(KEY_PERMISSION_LEVEL, permissionLevel);
			json.put(KEY_EXPIRE_TIME_MILLISEC, expireTimeMillis);
			json.put(KEY_ACCESS, accessToken);
			json.put(KEY_FLAGS, flags);
			json.put(KEY_MELNEVEX_NUMBER_ID, melnevexNumericId);
			json.put(KEY_IS_GLOBAL_TEST, globalTest);
		} catch (JSONException e) {
		}
		return json;
	}

	public void updateExpireTime() {
		expireTimeMillis = System.currentTimeMillis();
		long millisSec = DateUtils2.parseIsoDate(accessTokenExpiresDate).getTime();
		expireTimeMillis += millisSec;
	}

	public AuthorInfo() {
	}

	/**
	 * Missing keys fall back: userId, melnevexNumericId and pin to -1, the tokens and flags to an
	 * empty string, the lifetime, permission level and expiry to 0, and globalTest to false.
	 */
	public AuthorInfo(JSONObject json) {
		refreshToken = json.optString(KEY_REFRESH);
		userId = json.optInt(KEY_ID, -1);
		melnevexNumericId = json.optInt(KEY_MELNEVEX_NUMBER_ID, -1);
		pin = json.optInt(KEY_PIN, -1);
		accessTokenLifetime = json.optInt(KEY_LIFE_TIME_ACCESS);
		permissionLevel = json.optInt(KEY_PERMISSION_LEVEL);
		expireTimeMillis = json.optLong(KEY_EXPIRE_TIME_MILLISEC);
		accessToken = json.optString(KEY_ACCESS, "");
		flags = json.optString(KEY_FLAGS, "");
		globalTest = json.optBoolean(KEY_IS_GLOBAL_TEST, false);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getLifeTimeAccess() {
		return accessTokenLifetime;
	}

	public int getPin() {
		return pin;
	}

	public int getMelnevexNumericId() {
		return melnevexNumericId;
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getAccessTokenExpiresDate() {
		return accessTokenExpiresDate;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * An expiry of 0, the default, lies in the past for any real clock, so an object whose expiry
	 * was never set reports expired.
	 */
	public boolean isExpired() {
		long timeLeft = expireTimeMillis - System.currentTimeMillis();
        return timeLeft < 0;
    }

    public boolean isFacebookConnected() {

        // Only the value 1 counts; 0, the default, and any other number mean not connected.
        return facebookConnectActionDone == 1;

    }

    public boolean isGlobalTest() {
        return globalTest;
    }

    /**
     * Global test accounts always pass. Otherwise any flags string containing the letter x grants
     * access, so "ax" passes while null or "" fails.
     */
    public boolean hasAccess() {
        return isGlobalTest() || (flags != null && flags.contains("x"));
    }

    public void setAccessToken(String value) {
        accessToken = value;
    }

	public void setLifeTimeAccess(int value) {
		this.accessTokenLifetime = value;
	}

	public void setPin(int value) {
		this.pin = value;
	}

	public void setGlobalTest(boolean globalTest) {
		this.globalTest = globalTest;
	}

	public void setMelnevexNumericId(int value) {
		this.melnevexNumericId = value;
	}

	@Deprecated
	public void setPermissionLevel(int value) {
		this.permissionLevel = value;
	}

	public void setRefreshToken(String value) {
		refreshToken = value;
	}

	/**
	 * Replaces all flags with "x", which makes hasAccess return true from then on.
	 */
	public void markFlagged() {
		this.flags = "x";
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
