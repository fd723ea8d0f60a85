/*
 * Carries one promotion record (name, hash, description, image URL and update time), read from and
 * written to JSON with the same five keys. isNew tells whether the record's hash differs from a
 * given one.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionHardActivateInfo {
	private static final String NAME = "Name";
	private static final String HASH = "Hash";
	private static final String DESCRIPTION = "Description";
	private static final String IMAGE_URL = "ImageUrl";
	private static final String UPDATE_TIME = "UpdateTime";

	private String _name;
	private String _hash;
	private String _description;
	private String _image_url;
	private String _update_time;

	public PromotionHardActivateInfo(JSONObject data) {
		try {
			// Keys are read in this order, and the first missing one stops parsing, leaving that
			// field and every later one null.
			_name = data.getString(NAME);
			_hash = data.getString(HASH);
			_description = data.getString(DESCRIPTION);
			_image_url = data.getString(IMAGE_URL);
			_update_time = data.getString(UPDATE_TIME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject parseToJson() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(NAME, _name);
			jsonObject.put(HASH, _hash);
			jsonObject.put(DESCRIPTION, _description);
			jsonObject.put(IMAGE_URL, _image_url);
			jsonObject.put(UPDATE_TIME, _update_time);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public PromotionHardActivateInfo(String name, String hash, String description, String image_url, String update_time) {
		_name = name;
		_hash = hash;
		_description = description;
		_image_url = image_url;
		_update_time = update_time;
	}

	public String getDescription() {
		return _description;
	}

	public String getHash() {
		return _hash;
	}

	public String getImageUrl() {
		return _image_url;
	}

	public String getName() {
		return _name;
	}

	public String getUpdateTime() {
		return _update_time;
	}

	public boolean isNew(String hash) {
		// A plain inequality test, so isNew(null) is true whenever _hash is set.
		return !_hash.equals(hash);
	}

	@Override
	public String toString() {
		// Joins the name and hash with a comma, so name "Sale" and hash "ab12" give "Sale,ab12".
		return _name + "," + _hash;
	}

}
