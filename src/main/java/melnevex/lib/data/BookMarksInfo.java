/*
 * Holds a user bookmark with a source index, a present index, a name and the time it was marked,
 * plus an edit flag for the caller. The indexes, name and time go to and from JSON, with the time
 * as text in yyyy/MM/dd HH:mm:ss form. The edit flag is never written out and starts false.
 */
package melnevex.lib.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BookMarksInfo {
    private static final String INDEX = "sourceIndex";
    private static final String PRESENTINDEX = "presentIndex";
    private static final String SAVENAME = "SaveName";
    private static final String MARKDATE = "MarkDate";
    private int _presentIndex;
    private int _sourceIndex;
    private Date _markDate;
    private String _saveName;
    private boolean isEdit;

    public BookMarksInfo(JSONObject json) {
        try {
            _sourceIndex = json.getInt(INDEX);
            _presentIndex = json.getInt(PRESENTINDEX);
            _saveName = json.getString(SAVENAME);
            String date = json.getString(MARKDATE);
            // "HH" is the 24-hour clock, so 14:00 is written as 14:00 and reads back as 14:00.
            _markDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(date);
        } catch (Exception e) {
            // Any failure leaves later fields unset. A mark date that was not read is the load
            // time, as a new bookmark is stamped with the current time.
            System.out.println("error parseing bookmark");
            _markDate = new Date(System.currentTimeMillis());
        }
    }

    /**
     * The format call needs a non-null mark date.
     */
    public JSONObject parseToJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(INDEX, _sourceIndex);
            jobj.put(PRESENTINDEX, _presentIndex);
            jobj.put(SAVENAME, _saveName);
            jobj.put(MARKDATE, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(_markDate));
        } catch (JSONException e) {
            System.out.println("error parseing bookmark");
        }
        return jobj;

    }

    /**
     * Formats the current time and parses it back to drop the milliseconds, so the date held here
     * equals what parseToJson writes and a reloaded copy reads. For example, a time with 123 ms is
     * kept at the same second with 0 ms. A ParseException is printed and leaves the date null.
     */
    public BookMarksInfo(int index, int presentIndex, String savename) {
        _sourceIndex = index;
        _presentIndex = presentIndex;
        _saveName = savename;
        SimpleDateFormat fomater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {
            _markDate = fomater.parse(fomater.format(new Date(System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the name can change after construction; the indexes and the date stay fixed.
     */
    public void changeName(String newsaveName) {
        _saveName = newsaveName;
    }

    public Date getDate() {
        return _markDate;
    }

    public int getPresentInfex() {
        return _presentIndex;
    }

    public String getSaveName() {
        return _saveName;
    }

    public int getSourceIndex() {
        return _sourceIndex;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Not saved in JSON, so it is false again when the bookmark is reloaded.
     */
    public void setIsedit(boolean isedit) {
        this.isEdit = isedit;
    }

}
