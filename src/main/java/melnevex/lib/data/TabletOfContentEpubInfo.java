/*
 * Pairs a book title with an ordered list of TOCItemInfo entries and converts them to and from
 * JSON under the keys bookTitle and ListHtmlContent. Each entry goes through TOCItemInfo's own
 * JSON methods, so list order is kept in both directions.
 */
package melnevex.lib.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabletOfContentEpubInfo {

	private List<TOCItemInfo> _listHtmlName = new ArrayList<TOCItemInfo>();
	private String _bookTitle;

	private final static String LIST_HTML_CONTENT = "ListHtmlContent";
	private final static String BOOK_TITLE = "bookTitle";

	public TabletOfContentEpubInfo() {
	}

	public JSONObject parseToJson() {
		JSONObject lTemp = new JSONObject();

		try {
			lTemp.put(BOOK_TITLE, _bookTitle);

			JSONArray lParray = new JSONArray();
			for (TOCItemInfo temp : _listHtmlName) {
				lParray.put(temp.parseToJson());
			}
			lTemp.put(LIST_HTML_CONTENT, lParray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lTemp;
	}

	public void addTOCInfo(TOCItemInfo pItemInfo) {
		_listHtmlName.add(pItemInfo);
	}

	public void setBookTitle(String pTitle) {
		_bookTitle = pTitle;
	}

	public String getBooKTitle() {
		return _bookTitle;
	}

	/**
	 * Returns the backing list itself, so changes by the caller affect later calls to parseToJson.
	 */
	public List<TOCItemInfo> getListHTMLName() {
		return _listHtmlName;
	}

	/**
	 * If bookTitle is missing, the list is not read at all. If an element is not an object, the
	 * entries before it are kept and the rest are dropped, with only a printed trace.
	 */
	public TabletOfContentEpubInfo(JSONObject pData) {
		try {
			_bookTitle = pData.getString(BOOK_TITLE);

			JSONArray arrayData = pData.getJSONArray(LIST_HTML_CONTENT);

			for (int i = 0; i < arrayData.length(); i++) {
				_listHtmlName.add(new TOCItemInfo(arrayData.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
