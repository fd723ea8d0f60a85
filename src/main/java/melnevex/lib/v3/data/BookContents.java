/*
 * Holds a book title and an ordered list of PageEntry items, and converts both to and from a JSON
 * object whose entry array sits under the ListHtmlContent key.
 */
package melnevex.lib.v3.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookContents {
    private static final String BOOK_TITLE_KEY = "bookTitle";
    private static final String LIST_HTML_KEY = "ListHtmlContent";

    private List<PageEntry> entries = new ArrayList<PageEntry>();

    /**
     * Each entry is written with PageEntry.toJson in list order; a null title leaves the bookTitle
     * key out, since org.json's put removes a key given null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(BOOK_TITLE_KEY, bookTitle);
            JSONArray array = new JSONArray();
            for (PageEntry entry : entries) {
                array.put(entry.toJson());
            }
            json.put(LIST_HTML_KEY, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private String bookTitle;

    /**
     * A missing key is printed and swallowed, so the object keeps only what was read before it:
     * without bookTitle the entry list stays empty.
     */
    public BookContents(JSONObject obj) {
        try {
            this.bookTitle = obj.getString(BOOK_TITLE_KEY);
            JSONArray jsonArray = obj.getJSONArray(LIST_HTML_KEY);
            for (int a = 0; a < jsonArray.length(); a++) {
                PageEntry entry = new PageEntry(jsonArray.getJSONObject(a));
                entries.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BookContents() {

    }

    public void addEntry(PageEntry entry) {
        entries.add(entry);
    }

    public String getBookTitle() {
        return bookTitle;
    }

    /**
     * @return List<PageEntry>
     */
    public List<PageEntry> getEntries() {
        // Returns the live list, so changes made through it change what toJson writes.
        return entries;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }
}
