/*
 * Turns each JSON object handed in by JsonConverter into a MagazineIssueInfo through the
 * MagazineIssueInfo constructor.
 */
package melnevex.lib.v3.data.converter;

import melnevex.lib.v3.converter.core.JsonConverter;
import melnevex.lib.v3.data.MagazineIssueInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineIssueInfoConverter extends JsonConverter<MagazineIssueInfo> {

	@Override
	protected MagazineIssueInfo parseObject(final JSONObject object) throws JSONException {
		return new MagazineIssueInfo(object);
	}

}
