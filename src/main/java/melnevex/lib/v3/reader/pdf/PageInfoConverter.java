/*
 * Plugs a PageInfo parser into JsonConverter and names the JSON keys used by page records: page
 * indexes, file path and name, width, height and revision.
 */
package melnevex.lib.v3.reader.pdf;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.converter.core.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoConverter extends JsonConverter<PageInfo> {

	private static final String PRESENTATION_PAGE_INDEX = "PresentationPageIndex";
	private static final String SOURCE_PAGE_INDEX = "SourcePageIndex";
	private static final String FILE_PATH = "FilePath";
	private static final String FILE_NAME = "FileName";
	private static final String WIDTH = "Width";
	private static final String HEIGHT = "Height";
	private static final String REVISION = "Revision";
	/**
	 * If "d" is present but is not a JSON object, getJSONObject throws JSONException, which
	 * propagates to the caller.
	 */
	@Override
	protected PageInfo parseObject(final JSONObject object) throws JSONException {
		// Only checks that "d" holds an object; no PageInfo is built.
		if(object.has("d"))
			object.getJSONObject("d");
		return null;
	}

}
