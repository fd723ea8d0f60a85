/*
 * Reads and writes typed values in the private shared-preferences file named ixvavel, reached
 * through the context from config.AppConfig, while the refresh intervals come from a separate
 * com.appconfig.AppConfig. Each put method opens its own editor and commits synchronously, so a
 * batch of setters costs one disk write per value. Getters return fixed defaults for absent keys:
 * null for strings, false for booleans and -1 for numbers, and the higher-level methods give these
 * meaning, such as treating a missing refresh timestamp as due. Timestamps are stored as decimal
 * strings of milliseconds, and the device_id key is shared with CryptoHelper.
 */
package com.ixvavel.gapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.appconfig.AppConfig;


import java.util.Date;

/**
 * This class is a helper that help you put or get values from shared preference.
 *
 */

public class PreferenceHelper {
  // common
  public static final String LIBRARY_DISPLAY_MODE_KEY = "KEY_LIBRARY_DISPLAY_MODE";
  public static final String LIBRARY_DISPLAY_VIEW_KEY = "KEY_LIBRARY_DISPLAY_VIEW";
  public static final String APP_SHORTCUT_CREATE_KEY  = "KEY_APP_SHORTCUT_CREATE";
  private static final String STORE_LAST_REFRESH_KEY   = "KEY_STORE_LAST_REFRESH_TIMESTAMP";
  public static final String ACCOUNT_VERIFIED_KEY      = "KEY_ACCOUNT_VERIFIED";
  private static final String STORE_WAIT_TIMEOUT_KEY   = "KEY_STORE_WAIT_SHOW_REFRESH_TIMEOUT";
  private static final String ACCOUNT_ID_KEY           = "KEY_ACCOUNT_ID";
  private static final String MEMBERSHIP_ISBNS_KEY     = "PREF_MEMBERSHIP_DOWNLOADED_ISBNS";
  private static final String LIMITED_MEMBERSHIP_ALERT_KEY = "PREF_LIMITED_MEMBERSHIP_ITEMS_ALERT";
  private static final String PREFERENCE_VERSION_KEY = "PREFERENCE_VERSION";

  public static void putInt(String key, int value) {
    SharedPreferences.Editor editor = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE).edit();
    editor.putInt(key, value);
    // commit blocks until the write finishes, and its boolean result is ignored here, as in the
    // other put methods.
    editor.commit();
  }

  public static void putLong(String key, long value) {
    SharedPreferences.Editor editor = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE).edit();
    editor.putLong(key, value);
    editor.commit();
  }

  public static void putString(String key, String value) {
    SharedPreferences.Editor editor = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE).edit();
    editor.putString(key, value);
    editor.commit();
  }

  public static void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static int getExpiredTime() {
    int expiredTime = 0;
    try {
      // A value saved as a long makes getInt throw ClassCastException, so the long is read and
      // cast instead; a missing key yields -1 either way.
      expiredTime = (int) getInt2("expired_time");
    } catch (ClassCastException e) {
      expiredTime = (int) getLong2("expired_time");
    }
    return expiredTime;
  }

  public static String getString(String key) {
    SharedPreferences sharedPrefs = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
    return sharedPrefs.getString(key, null);
  }

  public static boolean getBoolean(String key) {
    SharedPreferences sharedPrefs = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
    return sharedPrefs.getBoolean(key, false);
  }

  public static int getInt2(String key) {
    SharedPreferences sharedPrefs = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
    // -1 marks an absent key, and callers cannot tell it apart from a stored -1.
    return sharedPrefs.getInt(key, -1);
  }

  public static long getLong2(String key) {
    SharedPreferences sharedPrefs = config.AppConfig.getInstance().getContext().getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
    return sharedPrefs.getLong(key, -1);
  }

  public static boolean isShortcutCreated() {
    String created = getString(APP_SHORTCUT_CREATE_KEY);
    // Absent or "no" means false; any other stored string, such as the "yes" from
    // setShortcutCreated, means true.
    return created != null && !created.equals("no") ? true : false;
  }

  public static boolean isStoreRefreshDue() {
    String refreshTime = PreferenceHelper.getString(STORE_LAST_REFRESH_KEY);
    if (refreshTime == null) {
      return true;
    }

    // A non-numeric stored value throws NumberFormatException.
    long refreshTimestamp = Long.parseLong(refreshTime);
    long currentTimestamp = new Date().getTime();
    // Example: a stored 1000, a current time of 5000 and an interval of 3000 give 4000 >= 3000, so
    // a refresh is due.
    return (currentTimestamp - refreshTimestamp) >= AppConfig.STORE_REFRESH_INTERVAL;
  }

  public static boolean isStoreWaitTimeoutDue() {
    String timeout = PreferenceHelper.getString(STORE_WAIT_TIMEOUT_KEY);
    if (timeout == null) {
      return true;
    }

    long timestamp = Long.parseLong(timeout);
    long currentTimestamp = new Date().getTime();
    // Same test as isStoreRefreshDue but against the wait interval, and an absent value also
    // counts as due.
    return (currentTimestamp - timestamp) >= AppConfig.STORE_WAIT_REFRESH_INTERVAL;
  }

  public static void setShortcutCreated(boolean created) {
    if (created) {
      putString(APP_SHORTCUT_CREATE_KEY, "yes");
    } else {
      putString(APP_SHORTCUT_CREATE_KEY, "no");
    }
  }

  public static void setDeviceId(String deviceId) {
    // CryptoHelper.buildKey reads this same key, so a new id here changes every key it derives
    // afterwards.
    putString("device_id", deviceId);
  }

  public static void setLastRefreshTimestamp(long timestamp) {
    // Saved as a decimal string because the due checks parse it with Long.parseLong.
    putString(STORE_LAST_REFRESH_KEY, "" + timestamp);
  }

  public static void setWaitShowRefreshTimeout(long timestamp) {
    putString(STORE_WAIT_TIMEOUT_KEY, "" + timestamp);
  }

  public static void setLimitedMembershipAlert(boolean shouldSet) {
    putBoolean(LIMITED_MEMBERSHIP_ALERT_KEY, shouldSet);
  }

  public static void setDownloadedIsbns(String downloadedIsbns) {
    putString(MEMBERSHIP_ISBNS_KEY, downloadedIsbns);
  }

  public static void setPreferenceVersion(int version) {
    putInt(PREFERENCE_VERSION_KEY, version);
  }

  public static void setRefreshToken(String refreshToken) {
    putString("refresh_token", refreshToken);
  }

  public static String getAccessToken() {
    return getString("access_token");
  }

  public static String getAccountEmail() {
    return getString("account_email");
  }

  public static String getAccountId() {
    return getString(ACCOUNT_ID_KEY);
  }

  public static String getDownloadedIsbns() {
    return getString(MEMBERSHIP_ISBNS_KEY);
  }

  public static int getPreferenceVersion() {
    int version = getInt2(PREFERENCE_VERSION_KEY);
    // A missing version, read as -1, comes back as 0.
    return version <= -1 ? 0 : version;
  }

  public static String getRefreshToken() {
    return getString("refresh_token");
  }

  public static boolean isAccountVerified() {
    return getBoolean(ACCOUNT_VERIFIED_KEY);
  }

  public static boolean isLimitedMembershipAlert() {
    return getBoolean(LIMITED_MEMBERSHIP_ALERT_KEY);
  }

  public static void clearLastRefreshTimestamp() {
    // Putting null removes the key, so isStoreRefreshDue returns true on its next call.
    putString(STORE_LAST_REFRESH_KEY, null);
  }

  public static void clearWaitShowRefreshTimeout() {
    // Removes the value, which makes isStoreWaitTimeoutDue true.
    putString(STORE_WAIT_TIMEOUT_KEY, null);
  }

  public static void setAccessToken(String accessToken) {
    putString("access_token", accessToken);
  }

  public static void setExpiredTime(int time) {
    // Stored as an int; getExpiredTime also copes with a value stored as a long.
    putInt("expired_time", time);
  }

  public static void setAccountEmail(String email) {
    putString("account_email", email);
  }

  public static void setAccountId(String accountId) {
    putString(ACCOUNT_ID_KEY, accountId);
  }

  public static void setAccountName(String name) {
    putString("account_name", name);
  }

  public static void setAccountStatus(int status) {
    putInt("account_status", status);
  }

  public static void setAccountVerified(boolean status) {
    putBoolean(ACCOUNT_VERIFIED_KEY, status);
  }
}
