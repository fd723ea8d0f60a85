package melnevex.lib.v3.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Bookmark to remember the page position in a reading session
 * <p/>
 * sourceIndex for the source, presentIndex for page index, saveName for the
 * name of the mark
 */
public class Bookmark {

    private final static String SAVE_NAME_KEY = "SaveName";
    private final static String MARK_DATE_KEY = "MarkDate";
    private final static String SOURCE_INDEX_KEY = "sourceIndex";
    private final static String PRESENT_INDEX_KEY = "presentIndex";

    /**
     * The source index
     */
    private int sourceIndex;

    /**
     * The presented page index
     */
    private int presentIndex;

    /**
     * The save name
     */
    private String saveName;

    /**
     * The Date when the mark was created
     */
    private Date markDate;

    /**
     * Instantiates a new Bookmark.
     *
     * @param obj
     */
    public Bookmark(JSONObject obj) {
        try {
            sourceIndex = obj.getInt(SOURCE_INDEX_KEY);
            presentIndex = obj.getInt(PRESENT_INDEX_KEY);
            saveName = obj.getString(SAVE_NAME_KEY);
            String date = obj.getString(MARK_DATE_KEY);
            // "HH" is the 24-hour clock, so 14:30 is written as 14:30 and reads back as 14:30.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            markDate = dateFormat.parse(date);
        } catch (Exception e) {
            System.out.println("error parseing bookmark");
        }

    }
    
    /**
     * convert to JSONObject
     *  
     * @return JSONObject
     */
    public JSONObject toJson() {
    	JSONObject json = new JSONObject();
    	try {
			json.put(SOURCE_INDEX_KEY, sourceIndex);
			json.put(PRESENT_INDEX_KEY, presentIndex);
			json.put(SAVE_NAME_KEY, saveName);
			// Throws NullPointerException if markDate is null, and that is not a JSONException, so
			// it escapes the catch.
			json.put(MARK_DATE_KEY, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(markDate));
		} catch (JSONException e) {
			System.out.println("error parseing bookmark");
		}
    	return json;
    }

    /**
     * Instantiates a new bookmark stamped with the current time
     *
     * @param sourceIndex  the source index
     * @param presentIndex the page number
     * @param saveName     the save name
     */
    public Bookmark(int sourceIndex, int presentIndex, String saveName) {
        this.sourceIndex = sourceIndex;
        this.presentIndex = presentIndex;
        this.saveName = saveName;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
            markDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the save name for the mark
     *
     * @param saveName the new save name
     */
    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    /**
     * Gets the date the mark was created
     *
     * @return Date
     */
    public Date getMarkDate() {
        return markDate;
    }

    /**
     * Gets the present index the book.
     *
     * @return the present index of the page
     */
    public int getPresentIndex() {
        return presentIndex;
    }

    /**
     * Gets the save name.
     *
     * @return the save name
     */
    public String getSaveName() {
        return saveName;
    }

    /**
     * Gets the source index.
     *
     * @return the source index
     */
    public int getSourceIndex() {
        return sourceIndex;
    }
}
