/*
 * Holds a user's subscription to one magazine: the code, the name and the remaining issue count
 * are read from and written to JSON. The auto-download flag exists only in memory, because
 * parseToJson does not write it and the constructor does not read it.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSubscriptionInfo {
	private String _magazineCode;
	private String _magazineName;
	private int _remainingIssueCount;

	private boolean isAutoDownload;

	private static final String MAGAZINECODE = "MagazineCode";
	private static final String MAGAZINENAME = "MagazineName";
	private static final String REMAININGISSUECOUNT = "RemainingIssueCount";

	/**
	 * Keys are read in order and a failure is swallowed silently. For example, a missing
	 * MagazineName leaves the name null and the count 0.
	 */
	public UserSubscriptionInfo(JSONObject pData) {
		try {
			_magazineCode = pData.getString(MAGAZINECODE);
			_magazineName = pData.getString(MAGAZINENAME);
			_remainingIssueCount = pData.getInt(REMAININGISSUECOUNT);
		} catch (JSONException e) {

		}
	}

	public JSONObject parseToJson() {
		JSONObject lJsonObj = new JSONObject();
		try {
			lJsonObj.put(MAGAZINECODE, _magazineCode);
			lJsonObj.put(MAGAZINENAME, _magazineName);
			lJsonObj.put(REMAININGISSUECOUNT, _remainingIssueCount);

		} catch (JSONException e) {

		}
		return lJsonObj;
	}

	public String getMagazineCode() {
		return _magazineCode;
	}

	public String getMagazineName() {
		return _magazineName;
	}

	public int getRemaining() {
		return _remainingIssueCount;
	}

	public boolean isAutoDownload() {
		return isAutoDownload;
	}

	public void setIsAutoDownload(boolean pTruOrFalse) {
		isAutoDownload = pTruOrFalse;
	}
}
