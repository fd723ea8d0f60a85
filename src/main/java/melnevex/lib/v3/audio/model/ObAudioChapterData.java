/*
 * Stores one row per user-data record and chapter number in an ORMLite table, reaching the DAO
 * through the ObAudioDatabaseManager singleton. Constructors and update methods copy metadata from
 * a chapter or feed source, encrypt the media key with CacheFileUtils and build the local file
 * path from the last URL segment inside the audiobook's audio directory. The static finders turn
 * query errors into null or an empty list. Update and setter methods change fields only in memory,
 * so save must be called afterwards to write them. updateToNewRevision carries a new revision to
 * every row whose file path matches.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import storage.ContentFileLocator;

import feed.FeedChapter;
import feed.FeedChapterFile;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.property.StorageUtil;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.audio.ChapterInfo;

@DatabaseTable(tableName = "obaudiochapterdata")
public class ObAudioChapterData {

    /**
     * Column names used by the query builders below; ORMLite takes column names from the field
     * names, so these must stay equal to the annotated fields.
     */
    public static final String CHAPTER_FIELD_NAME = "chapter";
    public static final String DOWNLOADED_FIELD_NAME = "downloaded";
    public static final String PATH_FIELD_NAME = "path";
    public static final String USERDATA_ID_FIELD_NAME = "userdata_id";

    /**
     * Chapter number; together with userdata_id it selects the row that find returns.
     */
    @DatabaseField(canBeNull = false)
    private int chapter;
    /**
     * Media key after CacheFileUtils.encryptBytes; the constructors store an empty array when
     * encryption throws.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BYTE_ARRAY)
    private byte[] encryptedKey;
    /**
     * Absolute local file path; updateToNewRevision treats rows with the same path, relative to
     * the primary storage root, as one group.
     */
    @DatabaseField(canBeNull = false)
    private String path;
    /**
     * Generated key; createOrUpdate in save uses it to choose between insert and update.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    /**
     * Set to 0 on creation and reset to 0 for matching rows in updateToNewRevision.
     */
    @DatabaseField(canBeNull = false)
    private long lastseen;
    @DatabaseField(canBeNull = false)
    private String title;
    @DatabaseField(canBeNull = false)
    private String url;
    /**
     * Set in the constructors by comparing the file on disk with fileSize; findDownloadedAll
     * filters on this column.
     */
    @DatabaseField(canBeNull = false)
    private boolean downloaded;
    @DatabaseField(canBeNull = false)
    private long duration;
    @DatabaseField(canBeNull = false)
    private long fileSize;
    @DatabaseField(canBeNull = false)
    private int userdata_id;
    /**
     * revision comes from the feed source, and updateToNewRevision copies it into old_revision so
     * both end up equal.
     */
    @DatabaseField(canBeNull = false)
    private int revision;
    @DatabaseField(canBeNull = false)
    private int old_revision;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows it reads.
     */
    public ObAudioChapterData() {
        this.downloaded = false;
        this.revision = 0;
        this.old_revision = 0;
    }

    /**
     * Builds a row from a ChapterInfo; revision stays 0 because ChapterInfo supplies none.
     */
    public ObAudioChapterData(ObAudioUserData userData, ChapterInfo audioChapter) {
        this.chapter = audioChapter.getChapterNumber();
        this.url = audioChapter.getFileUrl();
        this.userdata_id = userData.getId();
        this.title = audioChapter.getTitle();
        this.duration = audioChapter.getDuration();
        this.fileSize = audioChapter.getFileSize();
        this.lastseen = 0;
        this.downloaded = false;
        this.revision = 0;
        this.old_revision = 0;

        // If the key is null or encryption throws, the exception is printed and the empty array is
        // kept.
        String key = audioChapter.getMediaKey();
        byte[] encryptedKey = new byte[0];
        try {
            encryptedKey = CacheFileUtils.encryptBytes(key.getBytes("UTF-8"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.encryptedKey = encryptedKey;

        // Keeps the last path segment without its query string, e.g. "a/b/ch01.mp3?x=1" gives
        // "ch01.mp3".
        String urlFilter = url.split("/")[url.split("/").length - 1].split("\\?")[0];
        // The audiobook id, not the user-data id, chooses the directory.
        this.path = this.getPath("" + userData.getAudiobookId(), urlFilter);

        // File.length returns 0 for a missing file, so a missing file counts as downloaded only
        // when fileSize is 0 or less; a 4999-byte file against fileSize 5000 gives false.
        this.downloaded = new File(path).length() >= fileSize;
    }


    /**
     * Builds a row from a feed chapter and one of its files; the URL, key and revision come from
     * the FeedChapter, while title, duration and size come from the file.
     */
    public ObAudioChapterData(ObAudioUserData userData, FeedChapter audioSource, FeedChapterFile chapter) {
        this.downloaded = false;
        this.revision = 0;
        this.old_revision = 0;
        this.userdata_id = userData.getId();
        this.chapter = chapter.getChapterNumber();
        this.url = audioSource.getUrl();
        this.title = chapter.getTitle();
        this.duration = chapter.getDuration();
        this.fileSize = chapter.getFileSize();
        this.lastseen = 0;
        // Overrides the 0 set above with the feed's revision.
        this.revision = audioSource.getRevision();

        String key = audioSource.getKey();
        byte[] encryptedKey = new byte[0];
        try {
            encryptedKey = CacheFileUtils.encryptBytes(key.getBytes("UTF-8"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.encryptedKey = encryptedKey;

        String urlFilter = url.split("/")[url.split("/").length - 1].split("\\?")[0];
        this.path = this.getPath("" + userData.getAudiobookId(), urlFilter);

        this.downloaded = new File(path).length() >= fileSize;
    }

    /**
     * Returns the first row matching both user-data id and chapter, or null when none matches or
     * the query throws.
     */
    public static ObAudioChapterData find(int userData_id, int chapter, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        ObAudioChapterData entity = null;

        try {
            entity = manager.getHelper().getChapterDataDao()
                    .queryBuilder().where().eq(USERDATA_ID_FIELD_NAME, userData_id).and()
                    .eq(CHAPTER_FIELD_NAME, chapter).queryForFirst();
        } catch (Exception e) {
            entity = null;
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Exact string match on the stored absolute path; an empty list on error.
     */
    public static List<ObAudioChapterData> findAll(String path, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        List<ObAudioChapterData> _list = new ArrayList<ObAudioChapterData>();

        try {
            _list = manager.getHelper().getChapterDataDao()
                    .queryBuilder().where().eq(PATH_FIELD_NAME, path).query();
        } catch (Exception e) {
            _list = new ArrayList<ObAudioChapterData>();
            e.printStackTrace();
        }

        return _list;
    }

    public static List<ObAudioChapterData> findAll(int userData_id, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        List<ObAudioChapterData> _list = new ArrayList<ObAudioChapterData>();

        try {
            _list = manager.getHelper().getChapterDataDao()
                    .queryBuilder().where().eq(USERDATA_ID_FIELD_NAME, userData_id).query();
        } catch (Exception e) {
            _list = new ArrayList<ObAudioChapterData>();
            e.printStackTrace();
        }

        return _list;
    }

    /**
     * Only rows of this user data whose downloaded column is true.
     */
    public static List<ObAudioChapterData> findDownloadedAll(int userData_id, Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        List<ObAudioChapterData> _list = new ArrayList<ObAudioChapterData>();

        try {
            _list = manager.getHelper().getChapterDataDao()
                    .queryBuilder().where().eq(USERDATA_ID_FIELD_NAME, userData_id).and()
                    .eq(DOWNLOADED_FIELD_NAME, true).query();
        } catch (Exception e) {
            _list = new ArrayList<ObAudioChapterData>();
            e.printStackTrace();
        }

        return _list;
    }


    /**
     * Loads every chapter row of every user; updateToNewRevision scans this list.
     */
    public static List<ObAudioChapterData> findAll(Context _context) {
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);
        List<ObAudioChapterData> _list = new ArrayList<ObAudioChapterData>();

        try {
            _list = manager.getHelper().getChapterDataDao().queryForAll();
        } catch (SQLException e) {
            _list = new ArrayList<ObAudioChapterData>();
            e.printStackTrace();
        }


        return _list;
    }


    /**
     * The first argument is used as the directory key passed to ContentFileLocator.getAudioDir;
     * the second is the file name placed inside that directory.
     */
    private String getPath(String userData_id, String path) {
        return new File(ContentFileLocator.getAudioDir(userData_id, true), path).getAbsolutePath();
    }


    /**
     * Deletes by this object's id and returns true whenever the DAO call does not throw, even if
     * no row matched.
     */
    public boolean delete(Context _context) {
        boolean result = false;
        ObAudioDatabaseManager manager = ObAudioDatabaseManager.getInstance(_context);

        try {
            manager.getHelper().getChapterDataDao().delete(this);
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decrypts encryptedKey and returns it as a string in the platform default charset; returns an
     * empty string if decryption throws.
     */
    public String getStringEncryptedKey() {
        String key = "";
        try {
            byte[] decryByte = CacheFileUtils.decryptBytes(encryptedKey, false);
            key = new String(decryByte);
        } catch (Exception e) {
            key = "";
            e.printStackTrace();
        }

        return key;
    }

    /**
     * Inserts or updates this row; returns false if the DAO call throws, without printing the
     * exception.
     */
    public boolean save(Context _context) {
        boolean result = false;
        ObAudioDatabaseManager manager = null;
        manager = ObAudioDatabaseManager.getInstance(_context);

        try {
            manager.getHelper().getChapterDataDao().createOrUpdate(this);
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    /**
     * If decryption throws, the still-encrypted bytes are passed on as the key string.
     */
    public ChapterInfo toObAudioChapter() {
        byte[] decryByte = this.getEncryptedKey();
        try {
            decryByte = CacheFileUtils.decryptBytes(decryByte, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChapterInfo obAudioChapter = new ChapterInfo(this.getChapter(), this.getUrl(), new String(decryByte));
        obAudioChapter.setTitle(this.getTitle());
        obAudioChapter.setDuration(this.getDuration());
        obAudioChapter.setFileSize(this.getFileSize());

        return obAudioChapter;
    }

    /**
     * Like the three-argument update, this rebuilds path from the owning user data; throws if that
     * user data row is not found.
     */
    public void update(FeedChapter audioSource, Context _context) {
        // title, duration, fileSize and downloaded keep their old values here.
        this.url = audioSource.getUrl();
        this.revision = audioSource.getRevision();

        String key = audioSource.getKey();
        byte[] encryptedKey = new byte[0];
        try {
            encryptedKey = CacheFileUtils.encryptBytes(key.getBytes("UTF-8"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.encryptedKey = encryptedKey;

        // Same last-segment rule as in the constructors.
        String urlFilter = url.split("/")[url.split("/").length - 1].split("\\?")[0];

        ObAudioUserData userData = ObAudioUserData.findById(this.getUserdataId(), _context);
        this.path = this.getPath("" + userData.getAudiobookId(), urlFilter);
    }

    /**
     * Changes metadata only; url, key, path and revision stay as they were.
     */
    public void update(FeedChapterFile chapter) {
        this.title = chapter.getTitle();
        this.duration = chapter.getDuration();
        this.fileSize = chapter.getFileSize();
    }

    public int getChapter() {
        return this.chapter;
    }

    /**
     * Applies both single-source updates at once, rebuilding the key and path from the feed
     * chapter.
     */
    public void update(FeedChapter audioSource, FeedChapterFile chapter,
                       Context _context) {
        this.url = audioSource.getUrl();
        this.title = chapter.getTitle();
        this.duration = chapter.getDuration();
        this.fileSize = chapter.getFileSize();
        this.revision = audioSource.getRevision();

        String key = audioSource.getKey();
        byte[] encryptedKey = new byte[0];
        try {
            encryptedKey = CacheFileUtils.encryptBytes(key.getBytes("UTF-8"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.encryptedKey = encryptedKey;

        String urlFilter = url.split("/")[url.split("/").length - 1].split("\\?")[0];
        ObAudioUserData userData = ObAudioUserData.findById(this.getUserdataId(), _context);
        this.path = this.getPath("" + userData.getAudiobookId(), urlFilter);
    }

    public long getDuration() {
        return this.duration;
    }

    public byte[] getEncryptedKey() {
        return this.encryptedKey;
    }


    public long getFileSize() {
        return this.fileSize;
    }

    public int getId() {
        return this.id;
    }

    public long getLastseen() {
        return this.lastseen;
    }


    public int getOldRevision() {
        return this.old_revision;
    }


    public int getRevision() {
        return this.revision;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public String getUrl() {
        return this.url;
    }

    public int getUserdataId() {
        return this.userdata_id;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }


    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastseen(long lastseen) {
        this.lastseen = lastseen;
    }


    public void setOldRevision(int revision) {
        this.old_revision = revision;
    }


    /**
     * Unlike the constructors, a failed encryption keeps the previous encryptedKey.
     */
    public void setEncryptedKey(String key) {
        try {
            byte[] encryptedKey = CacheFileUtils.encryptBytes(key.getBytes("UTF-8"), false);
            this.encryptedKey = encryptedKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserdataId(int userData_id) {
        this.userdata_id = userData_id;
    }

    /**
     * Marks this row as current and pushes its revision to every row sharing its file, then saves
     * this row.
     */
    public void updateToNewRevision(Context _context) {
        this.old_revision = this.revision;
        // Strips the primary storage root so paths compare by their relative part, e.g. root "/r"
        // and "/r/a/ch01.mp3" give "/a/ch01.mp3".
        String path = new File(this.path).getAbsolutePath().replace(
                StorageUtil.getPrimaryRoot().getAbsolutePath(), "");

        List<ObAudioChapterData> groupList = ObAudioChapterData.findAll(_context);
        for (ObAudioChapterData chapterData : groupList) {
            // Comparison trims and ignores case, so "/A/Ch01.mp3" matches "/a/ch01.mp3".
            if (new File(chapterData.getPath()).getAbsolutePath()
                    .replace(StorageUtil.getPrimaryRoot().getAbsolutePath(), "").trim().equalsIgnoreCase(path.trim())) {
                chapterData.setLastseen(0);
                // Each match gets this row's revision in both revision fields and is saved at
                // once.
                chapterData.updateToNewRevision(this.revision, _context);
            }
        }
        // A saved copy of this row also matches in the loop; saving this object last writes its
        // own lastseen and other fields over that copy.
        this.save(_context);

    }

    /**
     * Sets both revision fields to the given value and saves immediately.
     */
    public void updateToNewRevision(int revision, Context _context) {
        this.revision = revision;
        this.old_revision = revision;
        this.save(_context);
    }

}
