/*
 * Records a saved reading position by chapter number and page index, with font size, page count,
 * title and a text stamp of when it was made, and round-trips it through JSON. ChapterList indexes
 * these objects by getChapter and getIndex.
 */
package melnevex.lib.v3.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ReadingChapter saves the state of the reading position at the
 * chapter
 * <p/>
 * fontSize for book font size, chapter for chapter number, index for the page
 * number, pageCount, title for chapter title, modifiedDate for the date of the
 * last change
 */
public class ReadingChapter {

    private final static String CHAPTER_KEY = "Chapter";
    private final static String INDEX_KEY = "Index";
    private final static String FONT_SIZE_KEY = "Fonsize";
    private final static String TITLE_KEY = "titleChapter";
    private final static String MODIFIED_DATE_KEY = "MODIFIEDDATE";
    private final static String PAGE_COUNT_KEY = "PageCount";

    private int chapter;
    private int index;
    private String modifiedDate;
    private int fontSize;

    private int pageCount;

    private String title;

    /**
     * Formats the current time as a two-digit day, the full month name in the default locale and a
     * four-digit year, and keeps that text rather than a Date, so JSON carries it unchanged.
     */
    private void stampModifiedDate() {
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        modifiedDate = formatter.format(nowDate);
    }

    /**
     * convert to JSONObject
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        // Keys match those the JSON constructor reads, including the Fonsize spelling, so renaming
        // one stops stored data from loading.
        JSONObject json = new JSONObject();
        try {
            json.put(CHAPTER_KEY, chapter);
            json.put(INDEX_KEY, index);
            json.put(FONT_SIZE_KEY, fontSize);
            json.put(TITLE_KEY, title);
            json.put(MODIFIED_DATE_KEY, modifiedDate);
            json.put(PAGE_COUNT_KEY, pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public ReadingChapter(int chapter, int index, int fontSize, int pageCount, String title) {
        this.chapter = chapter;
        this.index = index;
        this.pageCount = pageCount;
        this.fontSize = fontSize;
        this.title = title;
        // Only this constructor stamps the current date; the JSON constructor keeps the stored
        // text.
        stampModifiedDate();
    }

    /**
     * Instantiates a new reading chapter.
     *
     * @param obj
     */
    public ReadingChapter(JSONObject obj) {
        // Fields are read in order and a missing key stops the rest: without Fonsize, chapter and
        // index are set but fontSize and pageCount stay 0 and title and modifiedDate stay null.
        try {
            chapter = obj.getInt(CHAPTER_KEY);
            index = obj.getInt(INDEX_KEY);
            fontSize = obj.getInt(FONT_SIZE_KEY);
            title = obj.getString(TITLE_KEY);
            modifiedDate = obj.getString(MODIFIED_DATE_KEY);
            pageCount = obj.getInt(PAGE_COUNT_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getChapter() {
        return chapter;
    }

    public int getIndex() {
        return index;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * No bounds check: an index of 0 gives -1.
     */
    public int getPreviousIndex() {
        return index - 1;
    }

    public String getTitle() {
        return title;
    }
}
