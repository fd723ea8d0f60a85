/*
 * Extends JSONObject so it can be built empty or parsed from JSON text; handlePage ignores the
 * page it is given.
 */
package melnevex.lib.v3.reader.pdf;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.ui.PageItem;

public class PdfJsonObject extends JSONObject {
	public PdfJsonObject() {
		super();
	}
	/**
	 * Malformed JSON text makes the constructor throw JSONException.
	 */
	public PdfJsonObject(String jsonSource) throws JSONException {
		super(jsonSource);
	}


	 public void handlePage(PageItem page){}
}
