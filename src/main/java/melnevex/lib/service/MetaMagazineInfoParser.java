/*
 * Maps a whole JSON object, not an inner "d" object, onto MetaMagazineInfo by reserialising it to
 * text and reading it with Gson.
 */
package melnevex.lib.service;

import com.google.gson.Gson;

import melnevex.libv3.servicev4.shop.search.model.MetaMagazineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaMagazineInfoParser extends JsonConverter<MetaMagazineInfo> {

	@Override
	protected MetaMagazineInfo parseCore(JSONObject json) throws JSONException {
		return new Gson().fromJson(json.toString(), MetaMagazineInfo.class);
	}

}
