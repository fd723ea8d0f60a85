/*
 * Turns each JSON object handed in by JsonConverter into an ItemData by passing it to the ItemData
 * constructor.
 */
package melnevex.lib.v3.data.converter;

import melnevex.lib.v3.converter.core.JsonConverter;
import model.ItemData;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDataConverter extends JsonConverter<ItemData> {

	@Override
	protected ItemData parseObject(final JSONObject object) throws JSONException {
		return new ItemData(object);
	}

}
