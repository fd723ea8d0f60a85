/*
 * Keeps one audiobook library entry per user in the ORMLite table "AudioUserData". Each row has a
 * generated id and links a user id to an audiobook id. Static finders fetch the DAO through
 * ObAudioDatabaseManager.getInstance(context) and query by user and audiobook, by the must_update
 * flag, or by a list of values for any column. Instance methods save or delete the row and reach
 * its chapter rows through the generated id. Service library info is copied in by the constructor,
 * findOrCreate and the parse methods, and copied out by getAudioRetrieveLibraryInfo. Most database
 * failures are caught and turned into null, -1, false or an empty list.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import logging.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.AudioRetrieveLibraryInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioBookManager;

@DatabaseTable(tableName = "AudioUserData")
public class ObAudioUserData implements Comparable<ObAudioUserData>
{
	/**
	 * These constants are the column names used in the where clauses below; each must equal the
	 * matching field name, so renaming a field means changing its constant too.
	 */
	public static final String TITLE_FIELD_NAME = "title";
	public static final String AUDIO_ID_FIELD_NAME = "audiobook_id";
	public static final String USER_ID_FIELD_NAME = "user_id";
	/**
	 * The constant's name differs from its value: it holds "must_update", the column that
	 * findAllUnsync filters on.
	 */
	public static final String MUST_SYNC_FIELD_NAME = "must_update";

	/**
	 * Default for timestamp and recentReadDate, so rows that never get a real time still hold a
	 * parseable ISO-8601 UTC string instead of null.
	 */
	public static final String dummyTimeStamp = "2010-03-01T00:00:00Z";


	@DatabaseField
	private String issueDate = "";

	@DatabaseField
	private String addedDate = "";

	@DatabaseField
	private boolean isRemove = false;

	@DatabaseField
	private String author = "";

	@DatabaseField
	private int duration = 0;

	@DatabaseField
	private String narrator = "";

	@DatabaseField
	private String title = "";

	@DatabaseField
	private String imageUrl = "";

	@DatabaseField
	private String timestamp = dummyTimeStamp;

	@DatabaseField
	private String recentReadDate = dummyTimeStamp;


	/**
	 * The database assigns this primary key on insert, and allowGeneratedIdInsert lets an explicit
	 * id be written too; chapter rows are looked up by this value, not by audiobook_id.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
	private int userdata_id;

	@DatabaseField(canBeNull = false)
	private int audiobook_id;

	@DatabaseField(canBeNull = false)
	private int user_id;

	@DatabaseField
	private int permissionLevel;

	@DatabaseField
	private boolean must_update = false;

	public ObAudioUserData()
	{
	}

	public ObAudioUserData(final int audiobook_id, final int user_id)
	{
		this.audiobook_id = audiobook_id;
		this.user_id = user_id;
	}

	public ObAudioUserData(AudioRetrieveLibraryInfo audioRetrieveLibraryInfo)
	{
		// The owner comes from the current session's token, not from the library info, so a
		// session must be active before this constructor runs.
		user_id = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
		audiobook_id = audioRetrieveLibraryInfo.getAudioId();
		issueDate = audioRetrieveLibraryInfo.getIssueDate();
		addedDate = audioRetrieveLibraryInfo.getAddedDate();
		isRemove = audioRetrieveLibraryInfo.isRemove();
		author = audioRetrieveLibraryInfo.getAuthor();
		duration = audioRetrieveLibraryInfo.getDuration();
		narrator = audioRetrieveLibraryInfo.getNarrator();
		title = audioRetrieveLibraryInfo.getTitle();
		imageUrl = audioRetrieveLibraryInfo.getCoverImageUrl();
		permissionLevel = audioRetrieveLibraryInfo.getPermissionLevel();
	}

	public static ObAudioUserData find(int user_id, int audiobook_id, final Context mContext)
	{
		// Passes true, so a missing row yields a new unsaved object instead of null.
		return find(user_id, audiobook_id, mContext, true);
	}

	/**
	 * Returns the first row matching both user_id and audiobook_id. If none matches, it returns a
	 * new object with those ids when createInedexMissing is true, or null when it is false. It
	 * also returns null if the query throws SQLException.
	 */
	public static ObAudioUserData find(int user_id, int audiobook_id, final Context mContext, boolean createInedexMissing)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);
		ObAudioUserData audioUserData = null;
		try
		{
			QueryBuilder<ObAudioUserData, Integer> queryBuilder = databaseManager.getHelper().getUserDataDao().queryBuilder();
			queryBuilder.where().eq(USER_ID_FIELD_NAME, user_id).and().eq(AUDIO_ID_FIELD_NAME, audiobook_id);
			PreparedQuery<ObAudioUserData> preparedQuery = queryBuilder.prepare();
			final List<ObAudioUserData> audioUserDatas = databaseManager.getHelper().getUserDataDao().query(preparedQuery);

			if (audioUserDatas.size() >= 1)
			{
				audioUserData = audioUserDatas.get(0);
			}
			else if (audioUserDatas.size() <= 0 && createInedexMissing)
			{
				// This object is only built in memory; it reaches the table only when save is
				// called on it.
				audioUserData = new ObAudioUserData();
				audioUserData.setUserId(user_id);
				audioUserData.setUserdata_id(0);
				audioUserData.setAudiobookId(audiobook_id);
			}
		}
		catch (SQLException e)
		{
		}

		return audioUserData;
	}

	/**
	 * Looks up a row by its generated primary key and returns null if there is no such row or the
	 * query fails.
	 */
	public static ObAudioUserData findById(int userdata_id, final Context mContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);
		ObAudioUserData audioUserData = null;
		try
		{
			audioUserData = databaseManager.getHelper().getUserDataDao().queryForId(userdata_id);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return audioUserData;
	}

	public static List<ObAudioUserData> findAll(final Context appicationContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(appicationContext);
		List<ObAudioUserData> audioUserDatas = new ArrayList<ObAudioUserData>();
		try
		{
			audioUserDatas = databaseManager.getHelper().getUserDataDao().queryForAll();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return audioUserDatas;
	}

	/**
	 * Returns rows whose must_update flag is true for every user, logging each audiobook id. It
	 * returns an empty list if the query fails.
	 */
	public static List<ObAudioUserData> findAllUnsync(final Context appicationContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(appicationContext);
		List<ObAudioUserData> audioUserDatas = new ArrayList<ObAudioUserData>();
		try
		{
			audioUserDatas =
					databaseManager.getHelper().getUserDataDao().queryBuilder().where().eq(MUST_SYNC_FIELD_NAME, true).query();
			for (ObAudioUserData data : audioUserDatas)
			{
				Logger.log("Audio.UserData.Query", "" + data.getAudiobookId());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return audioUserDatas;
	}

	/**
	 * Returns every row of one user whether removed or not; the library-info and played helpers
	 * below filter this list.
	 */
	public static List<ObAudioUserData> findAll(final int user_id, final Context mContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);
		List<ObAudioUserData> audioUserDatas = new ArrayList<ObAudioUserData>();
		try
		{
			audioUserDatas = databaseManager.getHelper().getUserDataDao().queryBuilder().where().eq(USER_ID_FIELD_NAME, user_id).query();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return audioUserDatas;
	}

	/**
	 * Uses an SQL IN clause on the given column. The first value is logged before the try block,
	 * so an empty fieldValues list throws IndexOutOfBoundsException to the caller instead of
	 * returning an empty list.
	 */
	public static List<ObAudioUserData> findAll(String fieldName, final List<?> fieldValues, final Context mContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);
		List<ObAudioUserData> audioUserDatas = new ArrayList<ObAudioUserData>();
		Logger.log("Audio.UserData.Query", "Query : " + fieldName + " = " + fieldValues.get(0).toString());
		try
		{
			audioUserDatas = databaseManager.getHelper().getUserDataDao().queryBuilder().where().in(fieldName, fieldValues).query();
			Logger.log("Audio.UserData.Query", "Query : " + fieldName + ", Got :" + audioUserDatas.size());
			for (ObAudioUserData data : audioUserDatas)
			{
				Logger.log("Audio.UserData.Query", "" + data.getAudiobookId());
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return audioUserDatas;
	}

	public static List<AudioRetrieveLibraryInfo> getAudioRetrieveLibraryInfos(final int user_id, final Context applicationContext)
	{
		// The one-argument form passes true, so it returns info for the user's entries that are
		// not marked removed.
		return getAudioRetrieveLibraryInfos(user_id, applicationContext, true);
	}

	public static List<AudioRetrieveLibraryInfo> getAudioRetrieveLibraryInfos(final int user_id, final Context applicationContext, boolean isremoved)
	{
		List<AudioRetrieveLibraryInfo> audioRetrieveLibraryInfos = new ArrayList<AudioRetrieveLibraryInfo>();
		List<ObAudioUserData> audioUserDatas = ObAudioUserData.findAll(user_id, applicationContext);

		for (ObAudioUserData audioUserData : audioUserDatas)
		{
			if (!audioUserData.isRemove() && isremoved)
			{
				audioRetrieveLibraryInfos.add(audioUserData.getAudioRetrieveLibraryInfo());
			}
		}
		return audioRetrieveLibraryInfos;
	}

	/**
	 * Returns info only for the user's entries whose isRemove flag is set, the complement of the
	 * default getAudioRetrieveLibraryInfos result.
	 */
	public static List<AudioRetrieveLibraryInfo> getRemoveAudioRetrieveLibraryInfos(final int user_id, final Context applicationContext)
	{
		List<AudioRetrieveLibraryInfo> audioRetrieveLibraryInfos = new ArrayList<AudioRetrieveLibraryInfo>();
		List<ObAudioUserData> audioUserDatas = ObAudioUserData.findAll(user_id, applicationContext);

		for (ObAudioUserData audioUserData : audioUserDatas)
		{
			if (audioUserData.isRemove())
			{
				audioRetrieveLibraryInfos.add(audioUserData.getAudioRetrieveLibraryInfo());
			}
		}
		return audioRetrieveLibraryInfos;
	}

	/**
	 * Returns true as soon as one chapter of a non-removed entry is downloaded. Since find is
	 * called with row creation enabled, an absent row gives a fresh object whose chapters are
	 * looked up by its unsaved id.
	 */
	public static boolean isPlayedAudio(int user_id, final Context applicationContext, int audiobook_id)
	{
		List<AudioRetrieveLibraryInfo> audioRetrieveLibraryInfos = new ArrayList<AudioRetrieveLibraryInfo>();
		ObAudioUserData audioUserData = ObAudioUserData.find(user_id, audiobook_id, applicationContext);
		List<ObAudioChapterData> audioChapterDatas = audioUserData.getChapters(applicationContext);
		for (ObAudioChapterData audioChapterData : audioChapterDatas)
		{
			if (audioChapterData.isDownloaded() && !audioUserData.isRemove())
			{
				audioRetrieveLibraryInfos.add(audioUserData.getAudioRetrieveLibraryInfo());
				return true;
			}
		}

		return false;

	}

	/**
	 * Removed entries are skipped before their chapters are loaded. Each remaining entry is added
	 * once, at its first downloaded chapter, because the break leaves the chapter loop.
	 */
	public static List<AudioRetrieveLibraryInfo> getPlayedAudioRetrieveLibraryInfos(final int user_id, final Context applicationContext)
	{
		List<AudioRetrieveLibraryInfo> audioRetrieveLibraryInfos = new ArrayList<AudioRetrieveLibraryInfo>();
		List<ObAudioUserData> audioUserDatas = ObAudioUserData.findAll(user_id, applicationContext);

		for (ObAudioUserData audioUserData : audioUserDatas)
		{
			if (audioUserData.isRemove())
			{
				continue;
			}
			List<ObAudioChapterData> audioChapterDatas = audioUserData.getChapters(applicationContext);
			for (ObAudioChapterData audioChapterData : audioChapterDatas)
			{
				if (audioChapterData.isDownloaded())
				{
					audioRetrieveLibraryInfos.add(audioUserData.getAudioRetrieveLibraryInfo());
					break;
				}
			}
		}

		return audioRetrieveLibraryInfos;
	}

	/**
	 * Same filter as getPlayedAudioRetrieveLibraryInfos, but it returns the rows themselves
	 * instead of converting them to library info.
	 */
	public static List<ObAudioUserData> getPlayedObAudioUserData(final int user_id, final Context applicationContext)
	{
		List<ObAudioUserData> audioUserDatas = new ArrayList<ObAudioUserData>();
		List<ObAudioUserData> _audioUserDatas = ObAudioUserData.findAll(user_id, applicationContext);

		for (ObAudioUserData audioUserData : _audioUserDatas)
		{
			if (audioUserData.isRemove())
			{
				continue;
			}
			List<ObAudioChapterData> audioChapterDatas = audioUserData.getChapters(applicationContext);
			for (ObAudioChapterData audioChapterData : audioChapterDatas)
			{
				if (audioChapterData.isDownloaded())
				{
					audioUserDatas.add(audioUserData);
					break;
				}
			}
		}

		return audioUserDatas;
	}

	/**
	 * createOrUpdate inserts or updates by primary key. This returns true only when the status
	 * reports a created or updated row, and false when neither is reported or the call throws.
	 */
	public boolean save(final Context mContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);

		try
		{
			Dao.CreateOrUpdateStatus status = databaseManager.getHelper().getUserDataDao().createOrUpdate(this);

			if (status.isCreated() || status.isUpdated())
			{
				return true;
			}
			else
			{
				Logger.log("ObAudioUserData", "Not Created or Updated");
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the generated id of the user's row for this audiobook, or -1 when no row matches or
	 * the query throws SQLException.
	 */
	public static int findUserDataID(int audiobook_id, int user_id, final Context mContext)
	{
		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);

		int userData_id = -1;
		try
		{

			ObAudioUserData audioUserData = null;
			Dao<ObAudioUserData, Integer> aDao = databaseManager.getHelper().getUserDataDao();
			try
			{
				// This probe call exists only to catch a NullPointerException. When one is thrown,
				// the manager gets a new ObAudioDatabaseHelper; aDao still refers to the DAO
				// obtained before the probe.
				aDao.queryForId(0);
			}
			catch (NullPointerException e)
			{
				databaseManager.setHelper(new ObAudioDatabaseHelper(mContext, ObAudioDatabaseManager.DATABASE_NAME));
				e.printStackTrace();
			}

			QueryBuilder<ObAudioUserData, Integer> queryBuilder = aDao.queryBuilder();
			queryBuilder.where().eq(USER_ID_FIELD_NAME, user_id).and().eq(AUDIO_ID_FIELD_NAME, audiobook_id);

			audioUserData = queryBuilder.queryForFirst();
			// No matching row leaves the -1 default
			if (audioUserData != null)
			{
				userData_id = audioUserData.getId();
			}

		}
		catch (SQLException e)
		{
		}

		return userData_id;
	}

	/**
	 * Returns the existing row with its metadata overwritten from the library info, or a new
	 * object built from it. Neither case is written to the table here, so callers must call save.
	 */
	public static ObAudioUserData findOrCreate(int user_id, AudioRetrieveLibraryInfo audioRetrieveLibraryInfo, final Context mContext)
	{

		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);
		ObAudioUserData audioUserData = null;
		try
		{

			Dao<ObAudioUserData, Integer> aDao = databaseManager.getHelper().getUserDataDao();
			try
			{
				aDao.queryForId(0);
			}
			catch (NullPointerException e)
			{
				databaseManager.setHelper(new ObAudioDatabaseHelper(mContext, ObAudioDatabaseManager.DATABASE_NAME));
				e.printStackTrace();
			}

			QueryBuilder<ObAudioUserData, Integer> queryBuilder = aDao.queryBuilder();
			queryBuilder.where().eq(USER_ID_FIELD_NAME, user_id).and().eq(AUDIO_ID_FIELD_NAME, audioRetrieveLibraryInfo.getAudioId());

			audioUserData = queryBuilder.queryForFirst();

			if (audioUserData == null)
			{
				// The new object takes its user id from the current session, not from the user_id
				// parameter, which is only used for the lookup.
				audioUserData = new ObAudioUserData(audioRetrieveLibraryInfo);
			}
			else
			{
				audioUserData.setIssueDate(audioRetrieveLibraryInfo.getIssueDate());
				audioUserData.setAddedDate(audioRetrieveLibraryInfo.getAddedDate());
				audioUserData.setRemove(audioRetrieveLibraryInfo.isRemove());
				audioUserData.setAuthor(audioRetrieveLibraryInfo.getAuthor());
				audioUserData.setDuration(audioRetrieveLibraryInfo.getDuration());
				audioUserData.setNarrator(audioRetrieveLibraryInfo.getNarrator());
				audioUserData.setTitle(audioRetrieveLibraryInfo.getTitle());
				audioUserData.setImageUrl(audioRetrieveLibraryInfo.getCoverImageUrl());
				audioUserData.setPermissionLevel(audioRetrieveLibraryInfo.getPermissionLevel());

			}

		}
		catch (SQLException e)
		{
			// If the query fails, falls back to a new object built from the library info so
			// callers still receive a non-null entry.
			if (audioUserData == null)
			{
				audioUserData = new ObAudioUserData(audioRetrieveLibraryInfo);
			}

		}

		return audioUserData;
	}

	/**
	 * Text fields change only when the audiobook supplies a non-null value, so existing data is
	 * kept where the source is empty. Duration and the removed flag are always overwritten.
	 */
	public void parseObAudioBook(AudioBook audioBook)
	{
		if (audioBook == null)
		{
			return;
		}
		if (audioBook.getNarrator() != null)
		{
			narrator = audioBook.getNarrator();
		}
		if (audioBook.getAuthor() != null)
		{
			author = audioBook.getAuthor();
		}
		if (audioBook.getCoverImageUrl() != null)
		{
			imageUrl = audioBook.getCoverImageUrl();
		}

		if (audioBook.getAddedDate() != null)
		{
			addedDate = audioBook.getAddedDate();
		}

		if (audioBook.getIssuePublishDate() != null)
		{
			issueDate = audioBook.getIssueDate();
		}

		if (audioBook.getTitle() != null)
		{
			title = audioBook.getTitle();
		}

		duration = audioBook.getDuration();
		isRemove = audioBook.isRemove();

	}

	/**
	 * Like parseObAudioBook, this overwrites text fields only with non-null values and always
	 * overwrites duration and the removed flag. It leaves issueDate, addedDate and permissionLevel
	 * unchanged.
	 */
	public void parseAudioRetrieveLibraryInfo(AudioRetrieveLibraryInfo audioRetrieveLibraryInfo)
	{
		if (audioRetrieveLibraryInfo == null)
		{
			return;
		}
		if (audioRetrieveLibraryInfo.getNarrator() != null)
		{
			narrator = audioRetrieveLibraryInfo.getNarrator();
		}
		if (audioRetrieveLibraryInfo.getAuthor() != null)
		{
			author = audioRetrieveLibraryInfo.getAuthor();
		}
		if (audioRetrieveLibraryInfo.getCoverImageUrl() != null)
		{
			imageUrl = audioRetrieveLibraryInfo.getCoverImageUrl();
		}

		if (audioRetrieveLibraryInfo.getTitle() != null)
		{
			title = audioRetrieveLibraryInfo.getTitle();
		}

		duration = audioRetrieveLibraryInfo.getDuration();
		isRemove = audioRetrieveLibraryInfo.isRemove();

	}

	public AudioRetrieveLibraryInfo getAudioRetrieveLibraryInfo()
	{
		return new AudioRetrieveLibraryInfo(this);
	}

	public String getIssueDate()
	{
		return issueDate;
	}

	public void setIssueDate(String issueDate)
	{
		this.issueDate = issueDate;
	}

	public String getAddedDate()
	{
		return addedDate;
	}

	public void setAddedDate(String addedDate)
	{
		this.addedDate = addedDate;
	}

	public boolean isRemove()
	{
		return isRemove;
	}

	public void setRemove(boolean isRemove)
	{
		this.isRemove = isRemove;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public String getNarrator()
	{
		return narrator;
	}

	public void setNarrator(String narrator)
	{
		this.narrator = narrator;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public int getId()
	{
		return userdata_id;
	}

	public int getUserId()
	{
		return user_id;
	}

	public void setUserId(int user_id)
	{
		this.user_id = user_id;
	}

	public void setUserdata_id(int userdata_id)
	{
		this.userdata_id = userdata_id;
	}

	/**
	 * chapter_id is used as a position in the list sorted by AudioBookManager.mergeSortChapters,
	 * not as a chapter number. An index outside the list throws IndexOutOfBoundsException.
	 */
	public ObAudioChapterData getChapter(int chapter_id, final Context mContext)
	{
		List<ObAudioChapterData> chapters = AudioBookManager.mergeSortChapters(ObAudioChapterData.findAll(this.getId(), mContext));

		// Builds a log line of the sorted chapter numbers, such as "[1, 2, 3, ]", before the
		// indexed lookup.
		String stringChaps = "\n[";

		for (ObAudioChapterData chap : chapters)
		{
			stringChaps += chap.getChapter() + ", ";
		}
		Logger.log("ObAudioChapterData", stringChaps + "]");

		return chapters.get(chapter_id);
	}

	/**
	 * Scans chapters in their stored order and returns the first one whose number equals
	 * chapter_number, or null if none does.
	 */
	public ObAudioChapterData getChapterFromNumber(int chapter_number, final Context mContext)
	{
		List<ObAudioChapterData> chapters = ObAudioChapterData.findAll(this.getId(), mContext);

		for (ObAudioChapterData ochap : chapters)
		{
			if (ochap.getChapter() == chapter_number)
			{
				Logger.log("ObAudioChapterData", " get " + ochap.toString());
				return ochap;
			}
		}

		return null;
	}

	/**
	 * Chapters are found by this row's generated id, so a row that was never saved has no chapters
	 * here.
	 */
	public List<ObAudioChapterData> getChapters(final Context mContext)
	{
		return AudioBookManager.mergeSortChapters(ObAudioChapterData.findAll(this.getId(), mContext));
	}

	public List<ObAudioChapterData> getDownloadedChapters(final Context mContext)
	{
		return AudioBookManager.mergeSortChapters(ObAudioChapterData.findDownloadedAll(this.getId(), mContext));
	}

	public int getAudiobookId()
	{
		return audiobook_id;
	}

	public void setAudiobookId(int audiobook_id)
	{
		this.audiobook_id = audiobook_id;
	}

	/**
	 * Still stored and settable; only the getter carries the deprecation.
	 */
	@Deprecated
	public String getRecentReadDate()
	{
		return recentReadDate;
	}

	public void setRecentReadDate(String recentReadDate)
	{
		this.recentReadDate = recentReadDate;
	}

	/**
	 * Deletes each chapter first and then this row. The result reflects only the row deletion;
	 * chapter delete results are ignored.
	 */
	public boolean delete(final Context mContext)
	{
		List<ObAudioChapterData> chapters = getChapters(mContext);
		for (ObAudioChapterData chapter : chapters)
		{
			chapter.delete(mContext);
		}

		ObAudioDatabaseManager databaseManager = ObAudioDatabaseManager.getInstance(mContext);

		try
		{
			databaseManager.getHelper().getUserDataDao().delete(this);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public int getPermissionLevel()
	{
		return permissionLevel;
	}

	public void setPermissionLevel(int permissionLevel)
	{
		this.permissionLevel = permissionLevel;
	}

	/**
	 * Every pair compares as equal, so a stable sort such as Collections.sort leaves lists of
	 * these entries in their input order.
	 */
	@Override
	public int compareTo(ObAudioUserData another)
	{
		return 0;
	}

	/**
	 * Rows with this flag set are the ones findAllUnsync returns.
	 */
	public boolean isMustUpdate()
	{
		return must_update;
	}

	public void setMustUpdate(boolean must_update)
	{
		this.must_update = must_update;
	}

}
