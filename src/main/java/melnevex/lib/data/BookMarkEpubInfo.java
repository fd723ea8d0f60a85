/*
 * Records a reading position in an EPUB chapter: the chapter number, a page index, the font size,
 * the chapter's page count when it was saved, and the chapter title, stamped with the day it was
 * made. It writes itself to a JSONObject, and the JSON constructor rebuilds it from the same keys.
 * getCurrentIndexPage rescales the stored index when the chapter is split into a different number
 * of pages.
 */
package melnevex.lib.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import melnevex.lib.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkEpubInfo {
    /**
     * parseToJson writes with these key strings and the JSON constructor reads with them, so
     * changing one makes saved bookmarks fail to load from that key onward.
     */
    private static final String CHAPTER = "Chapter";
    private static final String INDEX = "Index";
    private static final String FONTSIZE = "Fonsize";
    private static final String TITLECHAPTER = "titleChapter";
    private static final String MODIFIEDATE = "MODIFIEDDATE";
    private static final String PAGECOUNT = "PageCount";
    private static final String PROPORTION = "Proportion";

    private int _chapter;
    private int _index;
    private int _fontSize;
    private String _titleChapter;
    private String _modifiedDate;
    /**
     * Page count of the chapter when the bookmark was taken; getCurrentIndexPage compares it with
     * the current count to decide whether the index must be rescaled.
     */
    private int _pageCount;

    /**
     * Stamps the modified date as now, so a copy rebuilt for rescaling also gets a new date.
     */
    public BookMarkEpubInfo(int chapter, int index, int fontSize, int pagecount, String titleChapter) {
        _chapter = chapter;
        _index = index;
        _pageCount = pagecount;
        this._fontSize = fontSize;
        this._titleChapter = titleChapter;
        saveDate();
    }

    /**
     * The month name comes from the default locale, and the day is kept only as text; nothing here
     * parses it back.
     */
    private void saveDate() {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat formater = new SimpleDateFormat("dd MMMM yyyy");
        this._modifiedDate = formater.format(today);
    }

    /**
     * When the page count is unchanged it returns the stored index less one, the same as
     * getSourceIndex; e.g. index 4 saved at count 10 and asked with 10 gives 3. Otherwise the
     * stored index itself is rescaled through ScreenUtils, and a result of 0 becomes 1.
     */
    public int getCurrentIndexPage(int currentPageCount) {
        if (_pageCount == currentPageCount)
            return _index - 1;

        int x = _index;
        // map the remembered position onto the new page count
        int s = ScreenUtils.fromProportion(ScreenUtils.toProportion(x, _pageCount), currentPageCount);
        return s == 0 ? 1 : s;
    }

    /**
     * A JSONException is printed, and the object built so far is returned.
     */
    public JSONObject parseToJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(CHAPTER, _chapter);
            jobj.put(INDEX, _index);
            jobj.put(FONTSIZE, _fontSize);
            jobj.put(TITLECHAPTER, _titleChapter);
            jobj.put(MODIFIEDATE, _modifiedDate);
            jobj.put(PAGECOUNT, _pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Reads the keys in field order and stops at the first missing or mistyped one, which leaves
     * that field and later ones at 0 or null; the modified date comes from the JSON and is not
     * re-stamped.
     */
    public BookMarkEpubInfo(JSONObject json) {
        try {
            _chapter = json.getInt(CHAPTER);
            _index = json.getInt(INDEX);
            _fontSize = json.getInt(FONTSIZE);
            _titleChapter = json.getString(TITLECHAPTER);
            _modifiedDate = json.getString(MODIFIEDATE);
            _pageCount = json.getInt(PAGECOUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getChapter() {
        return _chapter;
    }

    public int getFontSize() {
        return _fontSize;
    }

    public int getIndex() {
        return _index;
    }

    public String getModifiedDate() {
        return _modifiedDate;
    }

    public int getRememberPageCount() {
        return _pageCount;
    }

    /**
     * Stored index less one; getCurrentIndexPage uses the same offset when the page count matches.
     */
    public int getSourceIndex() {
        return this._index - 1;
    }

    public String getTitleChapter() {
        return _titleChapter;
    }

    @Override
    public String toString() {
        return "BookMarkEpubInfo [_chapter=" + _chapter + ", _index=" + _index + ", _fontSize=" + _fontSize + ", _titleChapter=" + _titleChapter + ", _modifiedDate=" + _modifiedDate + ", _pageCount=" + _pageCount + "]";
    }
}
