package melnevex.lib.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import config.AppConfig;
import app.model2.BookFormat;
import melnevex.lib.PreferenceHelper;

/**
 * Static helpers over SharedPreferences files. Most values live in the "APPLICATION_SETTING" file;
 * sort indexes use a caller-named file, and the current app id uses
 * "APPLICATION_SETTINGS_PREFERENCES".
 */
public class ApplicationSettings {
	public static final int VALUE_ZERO = 0;
	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;
	
	public static final String PREFS_APPLICATION_SETTINGS = "APPLICATION_SETTINGS_PREFERENCES";
	public static final String KEY_CURRENT_APP = "key_current_app";
	public static final String KEY_LAST_ONLINE = "LAST_ONLINE_KEY";

	public static final String APPLICATION_SETTING_PREFS = "APPLICATION_SETTING";
	private static final String KEY_LAST_SORT = "LAST SORT KEY";
	public static final String KEY_PARENTAL_CONTROL = "PARENTAL_CONTROL_KEY";
	public static final String KEY_PARENTAL_CONTROL_PASSWORD = "PARENTAL_CONTROL_PASSWORD_KEY";
	public static final String KEY_AUDIO_BOOK_NARRATOR = "AUDIO_BOOK_NARRATOR_KEY";
	public static final String KEY_SHOW_CONTENT_WARNING = "SHOW_CONTENT_WARNING_KEY";
	public static final String KEY_SHOW_VIP_FREE_READ_ONLINE_ONLY = "SHOW_VIP_FREE_READ_ONLINE_ONLY";
	public static final String KEY_SKILLLANE_USER_PROFILE_CONNECTED = "SKILLLANE_USER_PROFILE_CONNECTED_KEY";
	public static final String KEY_SKILLLANE_USER_PROFILE_EMAIL_CONNECTED = "SKILLLANE_USER_PROFILE_EMAIL_CONNECTED_KEY";
	private static final String KEY_MIGRATE_DOWNLOAD_COMPLETE = "MELNEVEX_MIGRATE_DOWNLOAD_COMPLETE_KEY";

	/**
	 * Set last sorting index of a specific magazine.
	 *
	 * @param mContext
	 * @param issueId
	 * @param PrefsKey  name of the preferences file
	 * @param sortIndes
	 */
	public static void setLastSortKey(Context mContext, String issueId, String PrefsKey, int sortIndes) {
		// A null context falls back to the AppConfig context. The key is issueId followed by
		// "LAST SORT KEY", so each issue keeps its own index in the named file.
		SharedPreferences.Editor editor = getPreferencesByName(mContext == null ? AppConfig.getInstance().getContext() : mContext, PrefsKey).edit();
		editor.putInt(issueId + KEY_LAST_SORT, sortIndes);
		editor.apply();
	}

	/**
	 * Get last sorting index of a specific magazine.
	 *
	 * @param mContext
	 * @param issueId
	 * @param PrefsKey  name of the preferences file
	 */
	public static int getLastSortKey(Context mContext, String issueId, String PrefsKey) {
		// Returns 0 when no index has been stored for this issue.
		return getPreferencesByName(mContext == null ? AppConfig.getInstance().getContext() : mContext, PrefsKey).getInt(issueId + KEY_LAST_SORT, VALUE_ZERO);
	}

	/**
	 * Set parental control.
	 *
	 * @param context
	 * @param isEnabled
	 */
	public static void setParentalControlEnabled(Context context, boolean isEnabled) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(KEY_PARENTAL_CONTROL, isEnabled);
		editor.apply();
	}

	/**
	 * Get parental control.
	 *
	 * @return boolean
	 */
	public static boolean isParentalControlEnabled(Context context) {
		// Returns false instead of throwing when neither context is available.
		if (context == null && AppConfig.getInstance().getContext() == null) {
			return false;
		}
		return getPreferences((context == null ? AppConfig.getInstance().getContext() : context)).getBoolean(KEY_PARENTAL_CONTROL, false);
	}

	public static void setParentalControlPassword(Context context, int password) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putInt(KEY_PARENTAL_CONTROL_PASSWORD, password);
		editor.apply();
	}

	public static int getParentalControlPassword(Context context) {
		// Returns 0 when no password has been stored; callers cannot tell this from a stored 0.
		return getPreferences(context).getInt(KEY_PARENTAL_CONTROL_PASSWORD, 0);
	}

	public static boolean isDownloadMigrationComplete(Context context){
		return getPreferences(context == null ? AppConfig.getInstance().getContext() : context).getBoolean(KEY_MIGRATE_DOWNLOAD_COMPLETE, false);
	}

	public static void setDownloadMigrationComplete(Context context){
		// The flag can only be set to true here, never cleared.
		getPreferences(context == null ? AppConfig.getInstance().getContext() : context).edit().putBoolean(KEY_MIGRATE_DOWNLOAD_COMPLETE, true).apply();
	}

	/**
	 * Get the application setting preferences.
	 *
	 * @return SharedPreferences.
	 */
	public static SharedPreferences getPreferences(Context context) {
		// Throws NullPointerException on a null context, so methods that do not apply the fallback
		// need a non-null context.
		return context.getSharedPreferences(APPLICATION_SETTING_PREFS, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getPreferencesByName(Context context, String PrefsName) {
		return PreferenceHelper.getPreferences(context, PrefsName);
	}

	/**
	 * Checks if this BookFormat is available
	 *
	 * @param book_id
	 * @param format  - Audio, Epub, IXVAVEL or PDF
	 * @return result
	 */
	@Deprecated
	public static boolean isFormatAvailable(Context context, String book_id, BookFormat format) {
		// NONE is never available, so it is not looked up.
		if (format == BookFormat.NONE) {
			return false;
		}
		Boolean result = false;
		if (context == null) {
			context = AppConfig.getInstance().getContext();
		}
		// Every format other than Epub, Audio and IXVAVEL is read from the "pdf" entry. Audio is
		// stored under "Mp4".
		String key = "pdf";
		if (format == BookFormat.Epub) {
			key = "epub";
		} else if (format == BookFormat.Audio) {
			key = "Mp4";
		}
		else if (format == BookFormat.IXVAVEL){
			key = "ixvavel";
		}
		String Json = null;
		// A value stored under this key with another type makes getString throw; drop it
		try{
			// The whole book id is the key, and its value is a JSON object mapping format names to
			// booleans.
			Json = getPreferences(context).getString(book_id, null);
		}
		catch (Exception e){
			if (getPreferences(context).contains(book_id)){
				getPreferences(context).edit().remove(book_id).apply();
			}
		}
		if (Json != null) {
			HashMap<String, Object> bookFormats = SharedPreferenceUtils.jsonToMap(Json);
			Object obj = bookFormats.get(key);
			if (obj != null) {
				// Throws ClassCastException if the entry is present but not a Boolean.
				result = (Boolean) obj;
			}
		}
		return result;
	}



	/**
	 * Set Audio Book Narrator
	 *
	 * @param book_id
	 * @param narrator
	 */
	public static void setAudioBookNarrator(Context context, String book_id, String narrator) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// The key is the narrator key followed by the book id. getAudioBookNarrator returns ""
		// when nothing is stored.
		editor.putString(KEY_AUDIO_BOOK_NARRATOR + book_id, narrator);
		editor.apply();
	}

	/**
	 * Get Audio Book Narrator
	 *
	 * @param book_id
	 */
	public static String getAudioBookNarrator(Context context, String book_id) {
		return getPreferences(context).getString(KEY_AUDIO_BOOK_NARRATOR + book_id, "");
	}


	public static String getStringSetting(Context mContext, String key) {
		if(mContext == null) {
			mContext = AppConfig.getInstance().getContext();
		}
		// A missing key reads as "", so an unset value and a stored empty string look the same.
		return getPreferences(mContext).getString(key, "");
	}

	public static void setStringSetting(Context mContext, String key, String newString) {
		if(mContext == null) {
			mContext = AppConfig.getInstance().getContext();
		}

		SharedPreferences.Editor editor = getPreferences(mContext).edit();
		editor.putString(key, newString);
		editor.apply();
	}

	/**
	 * Set show content warning
	 *
	 * @param context
	 * @param isShow
	 */
	public static void setShowContentWarning(Context context, boolean isShow) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(KEY_SHOW_CONTENT_WARNING, isShow);
		editor.apply();
	}

	/**
	 * Set show VIP free read online only
	 *
	 * @param context
	 * @param isShow
	 */
	public static void setShowVipFreeReadOnlineOnly(Context context, boolean isShow) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(KEY_SHOW_VIP_FREE_READ_ONLINE_ONLY, isShow);
		editor.apply();
	}

	/**
	 * Get show content warning
	 *
	 * @param context
	 * @return true if user should see the popup info.
	 */
	public static boolean isShowContentWarning(Context context) {
		// Defaults to true, so the warning shows until it is turned off.
		return getPreferences(context).getBoolean(KEY_SHOW_CONTENT_WARNING, true);
	}

	/**
	 * Get show VIP free read online only
	 *
	 * @param context
	 * @return true if user should see the popup info.
	 */
	public static boolean isShowVipFreeReadOnlineOnly(Context context) {
		// Defaults to true, like the content warning.
		return getPreferences(context).getBoolean(KEY_SHOW_VIP_FREE_READ_ONLINE_ONLY, true);
	}

	/**
	 * Set Skill lane user profile connected status
	 *
	 * @param context
	 * @param isSkillLaneConnected
	 * @param email
	 */
	public static void saveSkillLaneProfile(Context context, boolean isSkillLaneConnected, String email) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(KEY_SKILLLANE_USER_PROFILE_CONNECTED, isSkillLaneConnected);
		// The flag and the email are written in one apply, so they are saved together.
		editor.putString(KEY_SKILLLANE_USER_PROFILE_EMAIL_CONNECTED, email);
		editor.apply();
	}

	/**
	 * Get Skill lane user profile connected status
	 *
	 * @param context
	 * @return isSkillLaneConnected
	 */
	public static boolean isSkillLaneUserProfileConnected(Context context) {
		return getPreferences(context).getBoolean(KEY_SKILLLANE_USER_PROFILE_CONNECTED, false);
	}

	/**
	 * Get Skill lane user profile connected email
	 *
	 * @param context
	 * @return email
	 */
	public static String getSkillLaneUserProfileEmail(Context context) {
		return getPreferences(context).getString(KEY_SKILLLANE_USER_PROFILE_EMAIL_CONNECTED, "");
	}

	public static void saveLastOnlineNow(Context mContext){
		if(mContext == null){
			mContext = AppConfig.getInstance().getContext();
		}
		// Stored in UTC as an ISO-8601 string, which getLastOnlineDate parses back.
		DateTime datetime = new DateTime(DateTimeZone.UTC);
		getPreferences(mContext).edit().putString(KEY_LAST_ONLINE, datetime.toString()).apply();
	}

	public static DateTime getLastOnlineDate(Context mContext){
		if(mContext == null){
			mContext = AppConfig.getInstance().getContext();
		}
		String stringLastOnline = getPreferences(mContext).getString(KEY_LAST_ONLINE, "");
		// Returns null when the app has never been online, or the stored value is empty.
		if(TextUtils.isEmpty(stringLastOnline)){
			return null;
		}else{
			return new DateTime(stringLastOnline, DateTimeZone.UTC);
		}
	}
	public static int getCurrentAppId(Context mContext, int objectByAppId){
		if(mContext == null){
			mContext = AppConfig.getInstance().getContext();
		}
		// The caller's objectByAppId is returned when no current app has been stored.
		return getPreferencesByName(mContext,PREFS_APPLICATION_SETTINGS).getInt(KEY_CURRENT_APP, objectByAppId);
	}
}
