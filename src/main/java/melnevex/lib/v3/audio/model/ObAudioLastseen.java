/*
 * Stores the last listened chapter and time for a user and audiobook in an ORMLite table, using
 * the helper from ObAudioDatabaseManager. find returns one row per user and audiobook and deletes
 * any extra rows it meets, so callers get a single record even when several were saved. The other
 * finders turn query errors into an empty list or null, and save inserts or updates by the
 * generated id.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import logging.Logger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "AudioLastseen")
public class ObAudioLastseen {

    /**
     * Column names for the query builders; they must equal the annotated field names.
     */
    public static final String AUDIO_ID_FIELD_NAME = "audiobook_id";
    public static final String USER_ID_FIELD_NAME = "user_id";
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private int chapter;
    @DatabaseField(canBeNull = false)
    private long time;

    @DatabaseField(canBeNull = false)
    private int audiobook_id;

    @DatabaseField(canBeNull = false)
    private int user_id;

    /**
     * audiobook_id is left at the int default of 0 until setAudiobookId is called.
     */
    public ObAudioLastseen() {
        this.chapter = 0;
        this.time = 0;
        this.user_id = 0;
    }

    /**
     * Returns the single matching row, null when none matches, or null when the query throws
     * SQLException.
     */
    public static ObAudioLastseen find(int user_id, int audiobook_id, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        ObAudioLastseen audioLastseen = null;

        try {
            List<ObAudioLastseen> list = manager.getHelper().getLastseenDao().queryBuilder()
                    .where().eq(USER_ID_FIELD_NAME, user_id).and().eq(AUDIO_ID_FIELD_NAME, audiobook_id).query();
            Logger.log("Audio.Lastseen", "find lastseens " + list.size());
            // Keep a single record per user and audiobook; extra ones are deleted
            while (list.size() >= 1) {
                // With three matches the first two are deleted in turn and the third is returned;
                // a failed delete is only printed and the loop continues.
                audioLastseen = list.get(0);
                Logger.log("Audio.Lastseen", "find lastseen " + audioLastseen.getAudiobookId());
                if (list.size() == 1) {
                    return audioLastseen;
                } else {
                    audioLastseen.delete(_context);
                    list.remove(0);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return audioLastseen;
    }

    public static List<ObAudioLastseen> findAll(Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        List<ObAudioLastseen> _list = new ArrayList<ObAudioLastseen>();

        try {
            _list = manager.getHelper().getLastseenDao().queryForAll();
        } catch (Exception e) {
            _list = new ArrayList<ObAudioLastseen>();
            e.printStackTrace();
        }

        return _list;
    }


    /**
     * queryForId returns null when no row has this id.
     */
    public static ObAudioLastseen findById(int id, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        ObAudioLastseen audioLastseen = null;

        try {
            audioLastseen = manager.getHelper().getLastseenDao()
                    .queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return audioLastseen;
    }

    /**
     * Returns true whenever the DAO call does not throw, even if no row was removed.
     */
    public boolean delete(Context _context) {
        boolean result = false;
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);

        try {
            manager.getHelper().getLastseenDao().delete(this);
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * With id still 0 the row is inserted and gets a generated id; otherwise the existing row is
     * updated.
     */
    public boolean save(Context _context) {
        boolean result = false;
        ObAudioDatabaseManager manager = null;
        manager = ObAudioDatabaseManager.getInstance(_context);

        try {
            manager.getHelper().getLastseenDao().createOrUpdate(this);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public int getAudiobookId() {
        return this.audiobook_id;
    }

    public int getChapter() {
        return this.chapter;
    }

    public int getId() {
        return this.id;
    }

    public long getTime() {
        return this.time;
    }

    public int getUserId() {
        return this.user_id;
    }

    public void setAudiobookId(int audiobook_id) {
        this.audiobook_id = audiobook_id;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Every row of this user across all audiobooks; an empty list on error.
     */
    public static List<ObAudioLastseen> findAll(int user_id, Context context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(context);
        List<ObAudioLastseen> _list = new ArrayList<ObAudioLastseen>();
        try {
            _list = manager.getHelper().getLastseenDao().queryBuilder()
                    .where().eq(ObAudioLastseen.USER_ID_FIELD_NAME, user_id).query();
        } catch (Exception e) {
            _list = new ArrayList<ObAudioLastseen>();
            e.printStackTrace();
        }
        return _list;
    }

    /**
     * Keys are column names such as USER_ID_FIELD_NAME; rows must equal every given value.
     */
    public static List<ObAudioLastseen> findAll(Map<String, Object> fieldValues, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        List<ObAudioLastseen> _list = new ArrayList<ObAudioLastseen>();
        try {
            _list = manager.getHelper().getLastseenDao().queryForFieldValues(fieldValues);
        } catch (Exception e) {
            _list = new ArrayList<ObAudioLastseen>();
            e.printStackTrace();
        }
        return _list;
    }
}
