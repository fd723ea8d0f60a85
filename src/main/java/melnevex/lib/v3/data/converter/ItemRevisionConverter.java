/*
 * Builds an ItemRevision from a JSON object's Code, Revision, SortIndex and Hash fields.
 */
package melnevex.lib.v3.data.converter;

import melnevex.lib.v3.converter.core.JsonConverter;
import melnevex.lib.v3.data.ItemRevision;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRevisionConverter extends JsonConverter<ItemRevision> {

	@Override
	protected ItemRevision parseObject(final JSONObject object) throws JSONException {
		final String code = object.getString("Code");
		// Hash is optional, and an absent Hash gives an empty string; a missing Code, Revision or
		// SortIndex makes the getter throw JSONException.
		final String hash = object.optString("Hash");
		final int revision = object.getInt("Revision");
		final int sortIndex = object.getInt("SortIndex");
		return new ItemRevision(code, revision, sortIndex, hash);
	}
}
