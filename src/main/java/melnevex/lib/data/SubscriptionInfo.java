/*
 * Represents a subscription offer and converts it to and from JSON: its code, price list,
 * description, issue counts and promotion text. The constructor requires Code, Description and
 * IssueAmount. It turns Prices into a PricesList through PriceInfoParser and reads
 * PromoIssueAmount and PromotionString as optional. parseToJson writes the same keys back and
 * serializes each price through PriceInfo.parseToJson.
 */
package melnevex.lib.data;

import java.util.List;

import melnevex.lib.service.JsonConvertException;
import melnevex.lib.service.JsonConverter;
import melnevex.lib.service.PriceInfoParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfo {

	private String _code;
	private PricesList _prices;
	private String _description;
	private int _issueAmount;
	private int _dealAmount;
	private String _promotionName;

	private final static String PRICES = "Prices";
	private final static String CODE = "Code";
	private final static String DESCRIPTION = "Description";
	private final static String ISSUEAMOUNT = "IssueAmount";
	private final static String DEALAMOUNT = "PromoIssueAmount";
	private final static String PRICEINFO = "PriceInfo";
	private final static String PROMOTION_NAME = "PromotionString";

	public SubscriptionInfo() {

	}

	/**
	 * Any JSONException is swallowed without logging, and whatever was put before it is returned.
	 * When _prices is null, an empty Prices array is written rather than omitting the key.
	 */
	public JSONObject parseToJson() {
		JSONObject lTemp = new JSONObject();

		try {
			lTemp.put(CODE, _code);
			JSONArray lTempPriceInfo = new JSONArray();
			
			if (_prices != null) {
				List<PriceInfo> lListPriceInfo = _prices.getAllPrice();
				int lSizePricesList = lListPriceInfo.size();
				for (int i = 0; i < lSizePricesList; i++) {
					lTempPriceInfo.put(lListPriceInfo.get(i).parseToJson());
				}
			}

			lTemp.put(PRICES, lTempPriceInfo);
			lTemp.put(DESCRIPTION, _description);
			lTemp.put(ISSUEAMOUNT, _issueAmount);
			lTemp.put(DEALAMOUNT, _dealAmount);
			lTemp.put(PROMOTION_NAME, _promotionName);
			
		} catch (JSONException e) {

		}

		return lTemp;
	}

	public SubscriptionInfo(JSONObject pData) throws JSONException {
		_code = pData.getString(CODE);

		if (pData.has(PRICES)) {
			JsonConverter<PriceInfo> pricesParser = new PriceInfoParser();
			try {
				// The parser receives the whole object as text plus the key name, not the array
				// itself. If conversion fails, the error is printed, _prices stays null and the
				// remaining fields are still read.
				_prices = new PricesList(pricesParser.parseArray(pData.toString(), PRICES));
			} catch (JsonConvertException e) {
				e.printStackTrace();
			}
		}

		_description = pData.getString(DESCRIPTION);
		_issueAmount = pData.getInt(ISSUEAMOUNT);
		// A missing PromoIssueAmount gives 0 and a missing PromotionString gives an empty string.
		_dealAmount = pData.optInt(DEALAMOUNT);
		_promotionName = pData.optString(PROMOTION_NAME);
	}

	/**
	 * Null when Prices was absent from the JSON, when its conversion failed, or when the
	 * no-argument constructor was used.
	 */
	public PricesList getPrices() {
		return _prices;
	}

	public void setDealAmount(int pAmount) {
		_dealAmount = pAmount;
	}

	public int getDealAmount() {
		return _dealAmount;
	}

	public String getSubScriptionCode() {
		return _code;
	}

	public int getIssueAmount() {
		return _issueAmount;
	}

	public String getDescription() {
		return _description;
	}

	public void setIssueAmout(int pAmount) {
		_issueAmount = pAmount;
	}

	public void setDescription(String pText) {
		_description = pText;
	}

	public void setCode(String pCode) {
		_code = pCode;
	}

	public void setPromotionName(String pName) {
		_promotionName = pName;
	}
}
