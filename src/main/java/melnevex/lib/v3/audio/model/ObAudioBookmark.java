/*
 * Maps one row of the ORMLite "AudioBookmark" table, holding an audiobook id, chapter, time and
 * optional description, keyed by a generated bookmark id. The static finders and the save and
 * delete methods each fetch the bookmark DAO through the ObAudioDatabaseManager instance for the
 * given Context. On a caught exception they print the stack trace and return an empty list, null
 * or false instead of throwing.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import logging.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "AudioBookmark")
public class ObAudioBookmark {
    @DatabaseField(canBeNull = false)
    private int audiobook_id;

    /**
     * Assigned by the database on insert; allowGeneratedIdInsert also permits inserting a row
     * whose id is already set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int bookmark_id;

    @DatabaseField(canBeNull = false)
    private int chapter;

    @DatabaseField
    private String description;

    @DatabaseField(canBeNull = false)
    private long time;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public ObAudioBookmark() {

    }

    public static List<ObAudioBookmark> findAll(Context context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(context);
        List<ObAudioBookmark> bookmarks = new ArrayList<>();
        try {
            Dao<ObAudioBookmark, Integer> bookmarkDao = manager.getHelper().getBookmarkDao();
            // On failure the empty list created above is returned, so callers never receive null.
            bookmarks = bookmarkDao.queryForAll();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return bookmarks;
    }

    public static ObAudioBookmark findById(int id, Context context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(context);
        ObAudioBookmark bookmark = null;
        try {
            Dao<ObAudioBookmark, Integer> bookmarkDao = manager.getHelper().getBookmarkDao();
            // Returns null when no row has this id; only SQLException is caught, so other
            // exceptions reach the caller.
            bookmark = bookmarkDao.queryForId(id);
        } catch (SQLException e) {
           e.printStackTrace();
        }
        return bookmark;
    }

    public boolean delete(Context context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(context);
        try {
            Dao<ObAudioBookmark, Integer> bookmarkDao = manager.getHelper().getBookmarkDao();
            // The row is matched by this object's bookmark id.
            bookmarkDao.delete(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean save(Context context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(context);
        try {
            Dao<ObAudioBookmark, Integer> bookmarkDao = manager.getHelper().getBookmarkDao();
            // createOrUpdate inserts when no row has this bookmark id and updates the existing row
            // otherwise.
            bookmarkDao.createOrUpdate(this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * bookmark_id keeps its default value until the row is created.
     */
    public ObAudioBookmark(int audiobook_id, int chapter, long time, String description) {
        this.audiobook_id = audiobook_id;
        this.chapter = chapter;
        this.time = time;
        this.description = description;
    }

    public static List<ObAudioBookmark> findAll(String field, List<?> objects, Context context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(context);
        List<ObAudioBookmark> bookmarks = new ArrayList<>();
        // objects.get(0) runs before the try block, so an empty list throws
        // IndexOutOfBoundsException to the caller.
        Logger.log("Audio.Bookmark.Query", "Query : " + field + " = " + objects.get(0).toString());
        try {

            Dao<ObAudioBookmark, Integer> bookmarkDao = manager.getHelper().getBookmarkDao();
            // field must be a column name such as audiobook_id; for example, chapter with [1, 2]
            // returns the bookmarks in chapter 1 or 2.
            bookmarks = bookmarkDao.queryBuilder().where().in(field, objects).query();
            Logger.log("Audio.Bookmark.Query", "Query : " + field + ", Got :" + bookmarks.size());
            for (ObAudioBookmark bookmark : bookmarks) {
                Logger.log("Audio.Bookmark.Query", "" + bookmark.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    public int getAudiobookId() {
        return audiobook_id;
    }

    public int getBookmarkId() {
        return bookmark_id;
    }

    public int getChapter() {
        return chapter;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    /**
     * Sets the audiobook_id column value.
     */
    public void setAudiobookUd(int audiobook_id) {
        this.audiobook_id = audiobook_id;
    }

    public void setBookmarkId(int bookmark_id) {
        this.bookmark_id = bookmark_id;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
