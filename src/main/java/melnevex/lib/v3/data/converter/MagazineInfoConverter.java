/*
 * Turns each JSON object handed in by JsonConverter into a MagazineInfo through the MagazineInfo
 * constructor.
 */
package melnevex.lib.v3.data.converter;

import melnevex.lib.v3.converter.core.JsonConverter;
import melnevex.lib.v3.data.MagazineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineInfoConverter extends JsonConverter<MagazineInfo> {

	@Override
	protected MagazineInfo parseObject(final JSONObject object) throws JSONException {
		return new MagazineInfo(object);
	}

}
