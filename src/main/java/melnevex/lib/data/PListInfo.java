/*
 * Reads an issue's property-list dictionary into a name, a description, a table-of-contents page
 * name, a single-cover flag, an optional background color and its pages. The constructor first
 * rewrites the top-level keys to upper case so lookups ignore case. It then builds two maps from
 * the Pages dictionary: decimal index string to PageFullInfo, used by getPage, and page name to
 * index, used by getSorcePageIndexFromPageName. The success flag is not taken from the dictionary
 * and stays false until setSuccessFully is called.
 */
package melnevex.lib.data;

import android.graphics.Color;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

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

    /**
     * Both are created by the first constructor call, holding "" and 0. They are public and
     * mutable, so changing DEFAULT_STRING's value changes the fallback text for every later
     * instance.
     */
    public static com.longevitysoft.android.xml.plist.domain.String DEFAULT_STRING;
    public static com.longevitysoft.android.xml.plist.domain.Integer DEFAULT_INTEGER;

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

    public PListInfo(Dict dict) {
        // Both defaults are created together, so checking one of them is enough.
        if (DEFAULT_STRING == null) {
            DEFAULT_STRING = new com.longevitysoft.android.xml.plist.domain.String();
            DEFAULT_STRING.setValue("");
            DEFAULT_INTEGER = new com.longevitysoft.android.xml.plist.domain.Integer();
            DEFAULT_INTEGER.setValue(0);
        }
        // Keys are looked up in upper case
        Map<String, PListObject> dictMap = dict.getConfigMap();
        // The upper-cased copy replaces the caller's map, so the Dict passed in is changed. Only
        // top-level keys are converted, not keys inside Pages or the page dictionaries. Keys that
        // differ only in case collapse into one entry, and which value survives depends on HashMap
        // iteration order.
        Map<String, PListObject> dictUpperCase = new HashMap<String, PListObject>();
        for (Map.Entry<String, PListObject> d : dictMap.entrySet()) {
            dictUpperCase.put(d.getKey().toUpperCase(), d.getValue());
        }
        dict.setConfigMap(dictUpperCase);


        // A null default leaves the color at INVALID_POSITION when the key is absent.
        com.longevitysoft.android.xml.plist.domain.String colorString = dict.getConfigurationWithDefault(KEY_DEFAULTPAGE_BACKGROUND_COLOR, null);
        if (colorString != null) {
            String colorStr = colorString.getValue();
            if (colorStr != null) {
                // A value containing "#" goes to Color.parseColor, which takes #RRGGBB or
                // #AARRGGBB: "#FF0000" gives opaque red, and a malformed value throws
                // IllegalArgumentException out of the constructor. Without "#", the value is
                // matched case-insensitively against fixed names, with DKGRAY/DARKGRAY and
                // LTGRAY/LIGHTGRAY as aliases. A name that matches none of them leaves the color
                // unset.
                if (colorStr.contains("#")) {
                    mBackgroundColor = Color.parseColor(colorStr);
                } else {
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

        // A missing text key falls back to DEFAULT_STRING, so the field gets "" rather than null.
        com.longevitysoft.android.xml.plist.domain.String dictTempDescription = dict.getConfigurationWithDefault(KEY_DESCRIPTION, PListInfo.DEFAULT_STRING);
        _description = dictTempDescription.getValue();

        com.longevitysoft.android.xml.plist.domain.String dictTempName = dict.getConfigurationWithDefault(KEY_NAME, PListInfo.DEFAULT_STRING);
        _name = dictTempName.getValue();

        com.longevitysoft.android.xml.plist.domain.String dictTempContentPage = dict.getConfigurationWithDefault(KEY_TABLEOFCONTENTPAGENAME, PListInfo.DEFAULT_STRING);
        _tableOfContentPageName = dictTempContentPage.getValue();

        // A missing entry means the issue has no single cover page.
        PListObject singleCoverObj = dict.getConfigurationObject(PListInfo.KEY_HASSINGLECOVERPAGE);
        // Only an entry of type TRUE counts; a FALSE entry or an entry of any other type also
        // gives false.
        _hasSingleCorver = singleCoverObj != null && singleCoverObj.getType() == PListObjectType.TRUE;
        // Without Pages, construction stops here with a page count of 0 and both page maps empty.
        Dict pageDict = (Dict) dict.getConfigurationObject(KEY_PAGES);
        if (pageDict == null) {
            return;
        }
        Set<String> keys = pageDict.getConfigMap().keySet();
        // Every key is counted, including entries that are not dictionaries.
        _pageCount = keys.size();

        for (String key : keys) {
            PListObject pageObj = pageDict.getConfigurationObject(key);
            // A dictionary entry yields full page info, and any other entry is built from the key
            // alone. Either way the key must be a decimal integer such as "3", because
            // Integer.parseInt otherwise throws NumberFormatException and construction ends. When
            // two pages share a name, the name map keeps whichever page was visited last.
            if (pageObj != null && pageObj.getType() == PListObjectType.DICT) {
                Dict pDict = (Dict) pageObj;
                PageFullInfo pageFullInfo = new PageFullInfo(pDict);
                _pages.put(key, pageFullInfo);
                _pageLinkName.put(pageFullInfo.getPageName(), Integer.parseInt(key));
            } else {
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
        // The index is looked up in decimal form, so index 3 finds key "3" but not "03".
        return _pages.get(Integer.toString(pageIndex));
    }

    public int getPageCount() {
        return _pageCount;
    }

    public int getSorcePageIndexFromPageName(String pageName) {
        try {
            // For an unknown name, get returns null. Unboxing that null to int throws
            // NullPointerException, which the catch turns into INVALID_POSITION (-99).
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
        // Compares against the sentinel that stays in place when there was no color key or no
        // recognized color.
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
