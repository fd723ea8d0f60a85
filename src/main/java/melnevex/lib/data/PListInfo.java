package melnevex.lib.data;

import android.graphics.Color;

import com.longevitysoft.android.xml.plist.domain.d_2;
import com.longevitysoft.android.xml.plist.domain.g_2;
import com.longevitysoft.android.xml.plist.domain.i_2;
import com.longevitysoft.android.xml.plist.domain.j_2;
import com.longevitysoft.android.xml.plist.domain.l_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PListInfo {

    private static final String KEY_HASSINGLECOVERPAGE = "HASSINGLECOVERPAGE";
    private static final String KEY_ISSUCCESSFULLY = "ISSUCCESSFULLY";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_DESCRIPTION = "DESCRIPTION";
    private static final String KEY_PAGES = "PAGES";
    private static final String KEY_TABLEOFCONTENTPAGENAME = "TABLEOFCONTENTPAGENAME";
    private final static String KEY_DEFAULTPAGE_BACKGROUND_COLOR = "DEFAULTPAGEBACKGROUNDCOLOR";

    public static l_2 DEFAULT_STRING;
    public static g_2 DEFAULT_INTEGER;

    public static final int INVALID_POSITION = -99;

    private String _name;
    private String _description;
    private int _pageCount;
    private String _tableOfContentPageName;
    private boolean _hasSingleCorver;
    private int mBackgroundColor = INVALID_POSITION;

    private Map<String, PageFullInfo> _pages = new HashMap<String, PageFullInfo>();
    private Map<String, Integer> _pageLinkName = new HashMap<String, Integer>();
    private boolean _isSuccessfully;

    /**
     * The dictionary passed in has its map replaced by a copy with upper-cased keys, so lookups
     * ignore case. Keys that differ only in case collapse to one entry.
     */
    public PListInfo(d_2 dict) {
        // The shared default entries are created once, on the first construction. The empty string
        // and 0 are returned when a key is missing.
        if (DEFAULT_STRING == null) {
            DEFAULT_STRING = new l_2();
            DEFAULT_STRING.setValue("");
            DEFAULT_INTEGER = new g_2();
            DEFAULT_INTEGER.setValue(0);
        }
        // Keys are looked up in upper case
        Map<String, i_2> dictMap = dict.m();
        Map<String, i_2> dictUpperCase = new HashMap<String, i_2>();
        for (Map.Entry<String, i_2> d : dictMap.entrySet()) {
            dictUpperCase.put(d.getKey().toUpperCase(), d.getValue());
        }
        dict.v(dictUpperCase);


        l_2 colorString = dict.t(KEY_DEFAULTPAGE_BACKGROUND_COLOR, null);
        if (colorString != null) {
            String colorStr = colorString.getValue();
            if (colorStr != null) {
                // Any value containing a hash sign goes to Color.parseColor, which throws
                // IllegalArgumentException on a malformed value.
                if (colorStr.contains("#")) {
                    mBackgroundColor = Color.parseColor(colorStr);
                } else {
                    // Named colors are matched ignoring case. An unknown name leaves the color at
                    // INVALID_POSITION, which makes isSupportBackgroundColor false.
                    String english_color = colorStr.toUpperCase();
                    if (english_color.equals("BLACK")) {
                        mBackgroundColor = Color.BLACK;
                    } else if (english_color.equals("WHITE")) {
                        mBackgroundColor = Color.WHITE;
                    } else if (english_color.equals("BLUE")) {
                        mBackgroundColor = Color.BLUE;
                    } else if (english_color.equals("CYAN")) {
                        mBackgroundColor = Color.CYAN;
                    } else if (english_color.equals("GREEN")) {
                        mBackgroundColor = Color.GREEN;
                    } else if (english_color.equals("YELLOW")) {
                        mBackgroundColor = Color.YELLOW;
                    } else if (english_color.equals("GRAY")) {
                        mBackgroundColor = Color.GRAY;
                    } else if (english_color.equals("DARKGRAY") || english_color.equals("DKGRAY")) {
                        mBackgroundColor = Color.DKGRAY;
                    } else if (english_color.equals("MAGENTA")) {
                        mBackgroundColor = Color.MAGENTA;
                    } else if (english_color.equals("LTGRAY") || english_color.equals("LIGHTGRAY")) {
                        mBackgroundColor = Color.LTGRAY;
                    } else if (english_color.equals("RED")) {
                        mBackgroundColor = Color.RED;
                    }
                }
            }
        }

        l_2 dictTempDescription = dict.t(KEY_DESCRIPTION, PListInfo.DEFAULT_STRING);
        _description = dictTempDescription.getValue();

        l_2 dictTempName = dict.t(KEY_NAME, PListInfo.DEFAULT_STRING);
        _name = dictTempName.getValue();

        l_2 dictTempContentPage = dict.t(KEY_TABLEOFCONTENTPAGENAME, PListInfo.DEFAULT_STRING);
        _tableOfContentPageName = dictTempContentPage.getValue();

        // This entry is dereferenced without a null check.
        _hasSingleCorver = dict.s(PListInfo.KEY_HASSINGLECOVERPAGE).a() == j_2.TRUE;
        d_2 pageDict = (d_2) dict.s(KEY_PAGES);
        // When there is no pages dictionary, the page count stays 0 and both maps stay empty.
        if (pageDict == null) {
            return;
        }
        Set<String> keys = pageDict.m().keySet();
        _pageCount = keys.size();

        for (String key : keys) {
            i_2 pageObj = pageDict.s(key);
            if (pageObj != null && pageObj.a() == j_2.DICT) {
                d_2 pDict = (d_2) pageObj;
                PageFullInfo pageFullInfo = new PageFullInfo(pDict);
                _pages.put(key, pageFullInfo);
                // Every page key must be a decimal integer or parseInt throws
                // NumberFormatException. If two pages share a name, the later key overwrites the
                // earlier one in the name lookup.
                _pageLinkName.put(pageFullInfo.getPageName(), Integer.parseInt(key));
            } else {
                // An entry that is not a dictionary still gets a page built from its key alone, so
                // every key counts toward the page count.
                PageFullInfo pageFullInfo = new PageFullInfo(key);
                _pages.put(key, pageFullInfo);
                _pageLinkName.put(pageFullInfo.getPageName(), Integer.parseInt(key));
            }
        }

    }

    public int getBackGroundColor() {
        return mBackgroundColor;
    }

    public String getDescription() {
        return _description;
    }

    public String getName() {
        return _name;
    }

    public PageFullInfo getPage(int pageIndex) {
        return _pages.get(Integer.toString(pageIndex));
    }

    public int getPageCount() {
        return _pageCount;
    }

    public int getSorcePageIndexFromPageName(String pageName) {
        try {
            // A missing name makes get return null, and unboxing it throws; that exception is
            // caught and turned into INVALID_POSITION.
            return _pageLinkName.get(pageName);
        } catch (Exception e) {
            return INVALID_POSITION;
        }
    }

    public String getTableOfContentPageName() {
        return _tableOfContentPageName;
    }

    public boolean hasSingleCover() {
        return _hasSingleCorver;
    }

    public boolean isSuccessfully() {
        return _isSuccessfully;
    }

    public boolean isSupportBackgroundColor() {
        return mBackgroundColor != INVALID_POSITION;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setSuccessFully(boolean isSuccessfully) {
        this._isSuccessfully = isSuccessfully;
    }

    public void setTableOfContentPageName(String tableOfContentPageName) {
        this._tableOfContentPageName = tableOfContentPageName;
    }
}
