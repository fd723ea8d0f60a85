/*
 * Holds the layout data for one page: a name, four integer insets, an optional media-box size and
 * crop-box origin, and the interactive widgets placed on the page. The Dict constructor fills
 * every field and turns each widget entry into a WidgetInfo subclass through initWidget and
 * fromString. The JSONObject constructor reads only the name and insets, and a third constructor
 * takes a bare name and leaves everything else at its default. parseToJson writes back just the
 * name and insets, in the shape the JSON constructor reads, so only those two fields survive a
 * JSON round trip.
 */
package melnevex.lib.data;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;
import com.longevitysoft.android.xml.plist.domain.Real;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmailLink;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.ImageScrollWidget;
import melnevex.lib.data.ui.ImageView360;
import melnevex.lib.data.ui.PageLink;
import melnevex.lib.data.ui.PopupVideoButton;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.UrlLink;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFullInfo {
	private static final String KEY_PAGENAME = "PageName";
	private static final String KEY_PAGEINSET = "PageInsets";

	private static final String KEY_LEFT = "Left";
	private static final String KEY_TOP = "Top";
	private static final String KEY_BOTTOM = "Bottom";
	private static final String KEY_RIGHT = "Right";

	private static final String KEY_MEDIABOXFRAME = "MediaBoxFrame";
	private static final String KEY_WIDTH = "Width";
	private static final String KEY_HEIGHT = "Height";

	private static final String KEY_FILENAME = "Filename";
	private static final String KEY_PATH = "Path";
	public static final String KEY_WIDGETTYPE = "WidgetType";

	private static final String KEY_WIDGETS = "Widgets";// Array of NSDictionary

	private static final String KEY_CROPBOXFRAME = "CropBoxFrame";

	private String _pageName;

	/**
	 * Insets in the order left, top, right, bottom, the order used by the Dict constructor, the
	 * JSON array and the getInset accessors; each stays 0 unless a source sets it.
	 */
	private int _inset[] = { 0, 0, 0, 0 };

	/**
	 * True only when a MediaBoxFrame was found and, if a CropBoxFrame is also present, both its
	 * Left and Top came out non-zero.
	 */
	private boolean mIsSupportMediaBox;

	private int mediaBoxWidth;
	private int mediaBoxHeight;

	private int cropBoxX;
	private int cropBoxY;

	private List<WidgetInfo> _widgets = new ArrayList<WidgetInfo>();

	public PageFullInfo(String pageName) {
		// Wraps the name, so "cover" becomes "(cover)*"; the insets stay 0, there is no media box
		// and the widget list is empty.
		_pageName = "(" + pageName + ")*";
	}

	/**
	 * PageInsets must be present, and each of its four keys too. A missing one fails on the cast
	 * or on the getType() call. Values of other types leave that inset at 0.
	 */
	public PageFullInfo(Dict dict) {

		_pageName = dict.getConfiguration(KEY_PAGENAME).getValue();

		Dict inset = (Dict) dict.getConfigurationObject(KEY_PAGEINSET);

		PListObject object = inset.getConfigurationObject(KEY_LEFT);

		// Real values are truncated toward zero by intValue, so 12.9 becomes 12; the same pattern
		// repeats for Top, Right and Bottom.
		if (object.getType() == PListObjectType.REAL)
			_inset[0] = ((Real) object).getValue().intValue();
		else if (object.getType() == PListObjectType.INTEGER)
			_inset[0] = ((com.longevitysoft.android.xml.plist.domain.Integer) object).getValue();

		object = inset.getConfigurationObject(KEY_TOP);

		if (object.getType() == PListObjectType.REAL)
			_inset[1] = ((Real) object).getValue().intValue();
		else if (object.getType() == PListObjectType.INTEGER)
			_inset[1] = ((com.longevitysoft.android.xml.plist.domain.Integer) object).getValue();

		object = inset.getConfigurationObject(KEY_RIGHT);

		if (object.getType() == PListObjectType.REAL)
			_inset[2] = ((Real) object).getValue().intValue();
		else if (object.getType() == PListObjectType.INTEGER)
			_inset[2] = ((com.longevitysoft.android.xml.plist.domain.Integer) object).getValue();

		object = inset.getConfigurationObject(KEY_BOTTOM);

		if (object.getType() == PListObjectType.REAL)
			_inset[3] = ((Real) object).getValue().intValue();
		else if (object.getType() == PListObjectType.INTEGER)
			_inset[3] = ((com.longevitysoft.android.xml.plist.domain.Integer) object).getValue();

		// if page have MediaBox Width & MediaBox Height
		Dict mediaBoxFrame = (Dict) dict.getConfigurationObject(KEY_MEDIABOXFRAME);
		// Without a MediaBoxFrame the flag stays false and both sizes stay 0. Once the frame is
		// present, Width and Height are read without a null check, and only REAL values are taken,
		// so an INTEGER leaves that size at 0.
		if (mediaBoxFrame != null) {
			mIsSupportMediaBox = true;
			PListObject plistObject = mediaBoxFrame.getConfigurationObject(KEY_WIDTH);
			if (plistObject.getType() == PListObjectType.REAL) {
				mediaBoxWidth = ((Real) plistObject).getValue().intValue();
			}

			plistObject = mediaBoxFrame.getConfigurationObject(KEY_HEIGHT);
			if (plistObject.getType() == PListObjectType.REAL) {
				mediaBoxHeight = ((Real) plistObject).getValue().intValue();
			}
		}

		// if page have CropBox Left & CropBox Top
		Dict cropBoxFrame = (Dict) dict.getConfigurationObject(KEY_CROPBOXFRAME);
		if (cropBoxFrame != null) {
			PListObject plistObject = cropBoxFrame.getConfigurationObject(KEY_LEFT);
			if (plistObject.getType() == PListObjectType.REAL) {
				cropBoxX = ((Real) plistObject).getValue().intValue();
			}

			plistObject = cropBoxFrame.getConfigurationObject(KEY_TOP);
			if (plistObject.getType() == PListObjectType.REAL) {
				cropBoxY = ((Real) plistObject).getValue().intValue();
			}

			// A zero Left or Top, including one left at 0 because it was not REAL, turns media-box
			// support off again; for example, Left 0 and Top 36 gives false. Without a
			// CropBoxFrame this check never runs.
			if (cropBoxX == 0 || cropBoxY == 0) {
				mIsSupportMediaBox = false;
			}
		}

		// Widgets is optional, and an absent or empty array leaves the list empty. Entries that
		// initWidget cannot map come back null and are dropped, so the list keeps the source order
		// minus those entries.
		Array arr = dict.getConfigurationArray(KEY_WIDGETS);

		WidgetInfo wi;
		if (arr != null && !arr.isEmpty()) {
			for (PListObject plistObjItem : arr) {
				wi = initWidget(plistObjItem);

				if (wi != null) {
					_widgets.add(wi);
				}
			}
		}

	}

	public PageFullInfo(JSONObject jsonObject) {

		try {
			// Only the name and insets come from JSON. The first missing key or wrong type throws,
			// the exception is printed, and every later field stays unset.
			_pageName = jsonObject.getString(KEY_PAGENAME);

			JSONArray jArray = jsonObject.getJSONArray(KEY_PAGEINSET);

			// Each element goes to the same index, so the array is read as left, top, right,
			// bottom, the order parseToJson writes.
			for (int i = 0; i < jArray.length(); i++)
				_inset[i] = jArray.getInt(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static WidgetInfo initWidget(PListObject obj) {
		Dict objDict = null;
		objDict = (Dict) obj;
		WidgetInfo wi = null;

		// A null type matches no branch, so any name outside this chain makes the method return
		// null.
		WidgetType wType = fromString(objDict.getConfiguration(KEY_WIDGETTYPE).getValue());

		if (wType == WidgetType.SlideshowButton) {
			wi = new SlideshowButton(objDict);
		} else if (wType == WidgetType.PopupVideoButton) {
			wi = new PopupVideoButton(objDict);
		} else if (wType == WidgetType.PageLink) {
			wi = new PageLink(objDict);
		} else if (wType == WidgetType.UrlLink) {
			wi = new UrlLink(objDict);
		} else if (wType == WidgetType.EmailLink) {
			wi = new EmailLink(objDict);
		} else if (wType == WidgetType.EmbeddedVideo) {
			wi = new EmbeddedVideo(objDict);
		} else if (wType == WidgetType.ImageView360) {
			wi = new ImageView360(objDict);
		} else if (wType == WidgetType.AudioPlayer) {
			wi = new AudioPlayer(objDict);
		} else if (wType == WidgetType.ImageScrollWidget) {
			wi = new ImageScrollWidget(objDict);
		}
		return wi;
	}

	public static WidgetType fromString(String type) {
		WidgetType result = null;
		try {
			// The match is exact and case-sensitive after trimming, so " PageLink " gives
			// PageLink. An unknown name is logged and yields null, and a null argument fails on
			// trim().
			result = WidgetType.valueOf(type.trim());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			System.out.println("error on WidgetType = " + type);
			result = null;
		}
		return result;
	}

	public JSONObject parseToJson() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(KEY_PAGENAME, _pageName);

			JSONArray jarray = new JSONArray();

			// Written in left, top, right, bottom order, which the JSON constructor reads back
			// index by index.
			jarray.put(_inset[0]);
			jarray.put(_inset[1]);
			jarray.put(_inset[2]);
			jarray.put(_inset[3]);

			jsonObject.put(KEY_PAGEINSET, jarray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public int getCropboxX() {
		return cropBoxX;
	}

	public int getCropboxY() {
		return cropBoxY;
	}

	public int[] getInset() {
		// This is the internal array itself, so writes through it change this page's insets.
		return _inset;
	}

	public int getInsetBottom() {
		return _inset[3];
	}

	public int getInsetLeft() {
		return _inset[0];
	}

	public int getInsetRight() {
		return _inset[2];
	}

	public int getInsetTop() {
		return _inset[1];
	}

	public List<WidgetInfo> getListWidget() {
		return _widgets;
	}

	public int getMediaBoxHeight() {
		return mediaBoxHeight;
	}

	public int getMediaBoxWidth() {
		return mediaBoxWidth;
	}

	public String getPageName() {
		return _pageName;
	}

	public boolean isSupportMediaBox() {
		return mIsSupportMediaBox;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
		if (c != null && string != null) {
			try {
				// The lookup upper-cases the trimmed text, so it can only find constants whose
				// names are all upper case; "free " finds a constant named FREE. A null class,
				// null text or no match gives null.
				return Enum.valueOf(c, string.trim().toUpperCase());
			} catch (IllegalArgumentException ex) {
				return null;
			}
		}
		return null;
	}

}
