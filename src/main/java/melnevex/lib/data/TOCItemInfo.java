/*
 * One table-of-contents entry, made of an index, id, page name and title, that converts to and
 * from a JSON object with the lower-case keys index, id, pagename and title.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TOCItemInfo {

	private int _index;
	private String _id;
	private String _pageName;
	private String _title;

	private final static String INDEX = "index";
	private final static String ID = "id";
	private final static String PAGENAME = "pagename";
	private final static String TITLE = "title";

	public TOCItemInfo(int pIndex, String pId, String pPageName, String pTitle) {
		_index = pIndex;
		_id = pId;
		_pageName = pPageName;
		_title = pTitle;
	}

	public int getIndex() {
		return _index;
	}

	public String getId() {
		return _id;
	}

	public String getPageName() {
		return _pageName;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * A put failure is swallowed silently and the partly filled object is returned.
	 */
	public JSONObject parseToJson() {
		JSONObject lTemp = new JSONObject();

		try {
			lTemp.put(INDEX, _index);
			lTemp.put(ID, _id);
			lTemp.put(PAGENAME, _pageName);
			lTemp.put(TITLE, _title);
		} catch (JSONException e) {

		}
		return lTemp;
	}

	/**
	 * Keys are read in order and the first failure ends reading without an error. For example, if
	 * "pagename" is missing, index and id are set while _pageName and _title stay null.
	 */
	public TOCItemInfo(JSONObject pData) {
		try {
			_index = pData.getInt(INDEX);
			_id = pData.getString(ID);
			_pageName = pData.getString(PAGENAME);
			_title = pData.getString(TITLE);
		} catch (JSONException e) {

		}
	}
}
