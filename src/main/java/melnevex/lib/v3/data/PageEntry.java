package melnevex.lib.v3.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry for a single page in the book
 * <p/>
 * index the page index, id the page id, pageName the page name, title the
 * title of the page
 */
public class PageEntry {

    private final static String TITLE_KEY = "title";
    private final static String PAGE_NAME_KEY = "pagename";
    private final static String ID_KEY = "id";
    private final static String INDEX_KEY = "index";

    /**
     * the page index
     */
    private int index;

    /**
     * the page id
     */
    private String id;

    /**
     * the page name
     */
    private String pageName;

    /**
     * title of the page
     */
    private String title;

    public PageEntry(int index, String id, String pageName, String title) {
        this.index = index;
        this.id = id;
        this.pageName = pageName;
        this.title = title;
    }

    /**
     * converts to JSONObject
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(INDEX_KEY, index);
            json.put(ID_KEY, id);
            json.put(PAGE_NAME_KEY, pageName);
            json.put(TITLE_KEY, title);
        } catch (JSONException e) {

        }
        return json;
    }

    /**
     * A missing key stops the parse; later fields remain null or 0.
     */
    public PageEntry(JSONObject obj) {
        try {
            index = obj.getInt(INDEX_KEY);
            id = obj.getString(ID_KEY);
            pageName = obj.getString(PAGE_NAME_KEY);
            title = obj.getString(TITLE_KEY);
        } catch (JSONException e) {

        }
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }
}
