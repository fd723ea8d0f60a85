/*
 * Keeps the signed-in user's library in step with the server and the on-device database, and
 * starts or schedules the auto-download service. loadLibraryFromServer asks the library API, and
 * each successful answer, cached or fresh, refills the static libraryInfoCache in the background
 * and clears the three ready flags. It then asks the downloader for the buffet issues of
 * magazines, books and audio in turn. Each buffet answer or error marks its content type ready,
 * and only when all three are ready is the merged list saved to the database through the shared
 * asyncJob.
 */
package melnevex.libv3.test;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import com.arasthel.asyncjob.AsyncJob;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppPrefs;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.ui.base.setting.SettingHolder;
import config.AppConfig;
import app.magazine2.IssueData;
import logging.Logger;

public class LibraryDownloadManager {

  /**
   * Shared by every library save; it is cancelled before each new save and whenever a library
   * answer arrives, so a newer answer drops a save still waiting on it.
   */
  private static AsyncJob asyncJob = new AsyncJob();
  private static String logTag = "LibraryDownloadManager";
  /**
   * One flag per content type, set when that type's buffet step has reported and cleared each time
   * a new library answer is cached; the save waits for all three.
   */
  private static boolean magazineReady;
  private static boolean bookReady;
  private static boolean audioReady;
  /**
   * Library items by code, refilled from each server answer on a background job while lookups such
   * as isBuffetIssue may run on other threads, hence the concurrent map.
   */
  private static Map<String, GetMagazineLibraryInfo> libraryInfoCache =
    new ConcurrentHashMap<String, GetMagazineLibraryInfo>();
  /**
   * Cleared to false whenever a successful library answer, cached or fresh, arrives.
   */
  private static boolean bookLoading = false;
  private static boolean audioLoading = false;
  private static boolean magazineLoading = false;

  /**
   * Source of buffet issues; while it is null, fetchLibraryIssues skips the buffet fetch and saves
   * only what the server returned.
   */
  private static ServiceObserveManager
    downloader;

  /**
   * Turns every item of the server list into a UserLibraryInfo on a background thread, writes them
   * to the signed-in user's database in one update, then applies and clears pending read marks for
   * their codes. The callback gets true when the job finishes.
   */
  private static void saveUserLibraryAsync(
    final GetMagazineLibraryCore core,
    final Context context,
    final AsyncJob.AsyncResultAction<Boolean> asyncCallback
  ) {
    asyncJob.cancel();
    asyncJob.setActionInBackground(new AsyncJob.AsyncAction() {
      public Object doAsync() {
        List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();
        androidx.collection.ArrayMap<String, GetMagazineLibraryInfo>
          magazineLibraryInfoAMap = new androidx.collection.ArrayMap<>();

        // A copy: the next content type's answer appends to the same list on the main thread
        // while this runs (the save it then starts reads the appended items).
        for (GetMagazineLibraryInfo magazineLibraryInfo : new ArrayList<>(core.getData()
          .getList())) {
          // Mapped before the audio check below, so an audio item skipped for lack of user data
          // still reaches the database update through the map.
          magazineLibraryInfoAMap.put(
            magazineLibraryInfo.getCode(),
            magazineLibraryInfo
          );

          UserLibraryInfo userLibraryInfo =
            new UserLibraryInfo(magazineLibraryInfo);

          if (
            userLibraryInfo
              .getItemType()
              .equalsIgnoreCase("Audio")
          ) {
            // Audio items keep the local recent-read date: the per-user audio record is looked up
            // or created for the signed-in user id, copied from, and saved back.
            ObAudioUserData userData =
              ObAudioUserData.findOrCreate(
                UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                userLibraryInfo.toAudioRetrieveLibraryInfo(),
                context
              );
            if (userData == null) {
              // With no audio record the item is left out of the list, but it stays in the map.
              continue;
            }
            userLibraryInfo.setRecentReadDate(
              userData.getRecentReadDate()
            );
            userData.save(context);
          } else if (
            userLibraryInfo
              .getItemType()
              .equalsIgnoreCase("WriterBook")
          ) {
            // A writer book's stored row is deleted first; the item is still added to the list
            // below.
            userLibraryInfo
              .deleteFromDatabase(
                context,
                UserSession2
                  .getInstance()
                  .getMeKey()
              );
          }

          userLibraryInfos.add(userLibraryInfo);
        }

        // The whole list and the code map go in one call to the database manager for the signed-in
        // user's key.
        OrmUserLibraryDatabaseManager
          .getInstance(
            context,
            UserSession2
              .getInstance()
              .getMeKey()
          )
          .updateUserLibraryInfosFromServer(
            userLibraryInfos,
            magazineLibraryInfoAMap
          );
        // Any read mark left in preferences for a code in this answer is written to the database
        // and removed.
        clearReadStatus(
          magazineLibraryInfoAMap.keySet(),
          context
        );
        return null;
      }
    });
    asyncJob.setActionOnResult(new AsyncJob.AsyncResultAction() {
      public void onResult(Object result) {
        if (asyncCallback != null) {
          // Always true: the background job reports no failure.
          asyncCallback.onResult(true);
        }
      }
    });
    asyncJob.start();
  }

  /**
   * Marks the given type ready and reports whether all three now are; an unknown type marks
   * nothing. Example: after MAGAZINE and BOOK, a call with AUDIO returns true, and any later call
   * keeps returning true until clearReadyFlags runs.
   */
  private static boolean markTypeReadyAndCheckAll(int type) {
    if (type == ContentType.MAGAZINE.getIntValue()) {
      magazineReady = true;
    } else if (type == ContentType.BOOK.getIntValue()) {
      bookReady = true;
    } else if (type == ContentType.AUDIO.getIntValue()) {
      audioReady = true;
    }
    return audioReady && magazineReady && bookReady;
  }

  /**
   * Lets isAllReady pass without waiting for the buffet fetches; the next cached answer clears the
   * flags again.
   */
  public static void markAllReady() {
    audioReady = true;
    magazineReady = true;
    bookReady = true;
  }

  /**
   * Sends the auto-download service an intent whose only extra is the action's key set to true.
   * The checker action is scheduled as a repeating alarm rather than started now; the progress and
   * operate actions start the service at once, and any other action does nothing.
   */
  public static void scheduleAutoDownloadAction(
    Context context,
    AutoDownloadService.ServiceAction action
  ) {
    Intent intent = new Intent(context, AutoDownloadService.class);
    intent.putExtra(action.getKey(), true);

    if (
      action ==
      AutoDownloadService.ServiceAction.DO_AUTODOWNLOAD_CHECKER
    ) {
      // Request code 0 with an equal intent yields the same PendingIntent, so scheduling again
      // replaces the earlier alarm instead of adding a second one.
      PendingIntent pendingIntent =
        PendingIntent.getService(
          context,
          0,
          intent,
          PendingIntent.FLAG_IMMUTABLE
        );
      AlarmManager manager =
        (AlarmManager) context.getSystemService(
          Context.ALARM_SERVICE
        );
      // Elapsed-realtime time keeps counting through sleep and ignores wall-clock changes; the
      // first firing is now, then one every issue-frequency interval from the preferences, each
      // waking the device.
      manager.setRepeating(
        AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime(),
        AppPrefs.getIssueFrequencyMillis(context),
        pendingIntent
      );
    } else if (
      action ==
      AutoDownloadService.ServiceAction.DOWNLOADER_PROGRESS_UPDATE
    ) {
      context.startService(intent);
    } else if (
      action ==
      AutoDownloadService.ServiceAction.OPERATE_AUTO_DOWNLOAD
    ) {
      context.startService(intent);
    }
  }

  /**
   * Writes one item to the database of the given user id, which need not be the signed-in user.
   */
  public static void saveUserLibraryInfo(
    Context context,
    UserLibraryInfo userLibraryInfo,
    String userId
  ) {
    OrmUserLibraryDatabaseManager
      .getInstance(context, userId)
      .saveUserLibraryInfoInDb(userLibraryInfo);
  }

  public static void createAutoDownloadService(
    Context context
  ) {
    Intent intent = new Intent(context, AutoDownloadService.class);
    intent.putExtra(
      AutoDownloadService.ServiceAction.CREATE_SERVICE_INSTANCE.getKey(),
      true
    );
    context.startService(intent);
  }

  /**
   * Requests the library with the current user id, storage folder name and session token. Both the
   * cached body and the fresh body, when successful, go through cacheLibrary, so the whole chain
   * can run twice. The callback gets false on error, and nothing on an unsuccessful body or an
   * expired token.
   */
  public static void loadLibraryFromServer(
    final Context safeContext,
    final AsyncJob.AsyncResultAction<Boolean> callback
  ) {
    // A finishing activity or a null context is swapped for the application context, which
    // outlives the request.
    Context context = safeContext;
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isFinishing()) {
        context = AppConfig.getInstance().getContext();
      }
    } else if (context == null) {
      context = AppConfig.getInstance().getContext();
    }
    final Context cacheHandlerContext = context;
    ApiClient.Instance.getInstance().getLibraryService().getMagazineLibrary(
      String.valueOf(
        ApiManager.getInstance().getCurrentRequest().getUserId()
      ),
      StorageUtil.folderName,
      ApiManager.getInstance().getApi().getSessionToken(),
      new ApiCallback<GetMagazineLibraryCore>() {
        public void onCachingBody(
          GetMagazineLibraryCore cache
        ) {
          // Drops a save started from an earlier answer, since this answer replaces the library.
          asyncJob.cancel();
          if (cache.isSuccess()) {
            setMagazineLoading(false);
            setBookLoading(false);
            setAudioLoading(false);
            cacheLibrary(
              cache,
              cacheHandlerContext,
              callback
            );
          }
        }

        public void onComplete(
          GetMagazineLibraryCore body
        ) {
          asyncJob.cancel();
          if (body.isSuccess()) {
            setMagazineLoading(false);
            setBookLoading(false);
            setAudioLoading(false);
            cacheLibrary(
              body,
              cacheHandlerContext,
              callback
            );
          }
        }

        public void onError(
          @NotNull ApiError throwable
        ) {
          if (callback != null) {
            callback.onResult(false);
          }
        }

        // token expiry is not handled for this request
        public void onTokenExpired(
          @NotNull String location
        ) {}
      }
    );
  }

  /**
   * Reads the signed-in user's library items from the database; hidden ones come back only when
   * asked for, and the parental-control setting is passed on to the query.
   */
  public static List<UserLibraryInfo> getAllUserLibraryInfos(
    Context safeContext,
    boolean showHidden
  ) {
    OrmUserLibraryDatabaseManager dbManager =
      OrmUserLibraryDatabaseManager.getInstance(
        safeContext,
        UserSession2
          .getInstance()
          .getMeKey()
      );
    return dbManager.getAllUserLibraryInfoItems(
      showHidden,
      ApplicationSettings.isParentalControlEnabled(
        safeContext
      )
    );
  }

  /**
   * Loads the named groups and keeps only those made wholly of magazine-like items, each as a map
   * from issue code to item keyed by group name. A group holding any book, audio, epub or writer
   * book is dropped whole, even if earlier items were already mapped.
   */
  private static Map<String, Map<String, IssueData>> getGroupedUserLibraryInfos(
    Context safeContext,
    List<String> groups
  ) {
    Map<String, UserLibraryGroupItemInfo> groupedInfosMap =
      new HashMap<>();
    OrmUserLibraryDatabaseManager dbManager =
      OrmUserLibraryDatabaseManager.getInstance(
        safeContext,
        UserSession2
          .getInstance()
          .getMeKey()
      );
    groupedInfosMap.putAll(
      dbManager.getGroupUserLibraryInfos(
        groups,
        ApplicationSettings.isParentalControlEnabled(
          safeContext
        ),
        false
      )
    );
    Map<String, Map<String, IssueData>> infosMap =
      new HashMap<>();
    for (UserLibraryGroupItemInfo li : groupedInfosMap.values()) {
      Map<String, IssueData> infoMap = new HashMap<>();
      boolean isBookStore = false;
      for (UserLibraryInfo n_Info : li
        .getUserLibraryInfos()) {
        if (
          n_Info.isBookType() ||
          n_Info.isAudioType() ||
          n_Info.isEpubFormat() ||
          n_Info.isWriterBookType()
        ) {
          isBookStore = true;
          break;
        }
        // A later item with the same issue code replaces the earlier one.
        infoMap.put(n_Info.getIssueCode(), n_Info);
      }
      if (!isBookStore) {
        infosMap.put(li.getGroupName(), infoMap);
      }
    }
    return infosMap;
  }

  /**
   * Collects distinct group names from the visible items in first-seen order and hands them to
   * getGroupedUserLibraryInfos. Items that cannot be grouped are skipped, and books, audio and
   * writer books count only with a series name. Example: two magazines in group A and an audio
   * item without a series name give the list [A].
   */
  public static Map<
    String,
    Map<String, IssueData>
  > getLibraryGroups(Context safeContext) {
    List<UserLibraryInfo> infoList = new ArrayList<>();
    List<String> groupList = new ArrayList<>();
    infoList.addAll(
      getAllUserLibraryInfos(safeContext, false)
    );
    for (UserLibraryInfo userLibraryInfo : infoList) {
      if (
        !userLibraryInfo.canHaveGroup()
      ) continue;
      if (
        userLibraryInfo.isBookType() ||
        userLibraryInfo.isAudioType() ||
        userLibraryInfo.isWriterBookType()
      ) {
        if (
          !userLibraryInfo.haveBookSeriesName()
        ) continue;
      }
      if (
        !groupList.contains(
          userLibraryInfo.getGroupName()
        )
      ) {
        groupList.add(
          userLibraryInfo.getGroupName()
        );
      }
    }
    return getGroupedUserLibraryInfos(
      safeContext,
      groupList
    );
  }

  /**
   * Scans the cache values for the first entry whose code matches and returns its buffet flag; an
   * unknown code or an empty cache gives false.
   */
  public static boolean isBuffetIssue(String code) {
    boolean isBuffetIssue = false;
    for (GetMagazineLibraryInfo magazineInfo : libraryInfoCache.values()) {
      if (magazineInfo.getCode().equals(code)) {
        isBuffetIssue = magazineInfo.isBuffet();
        break;
      }
    }
    return isBuffetIssue;
  }

  /**
   * Only a non-null answer with data is processed; otherwise neither the flags nor the callback
   * are touched.
   */
  private static void cacheLibraryCore(
    final GetMagazineLibraryCore core,
    final Context safeContext,
    final AsyncJob.AsyncResultAction<Boolean> callback
  ) {
    if (core != null && core.getData() != null) {
      AsyncJob argSync = new AsyncJob();
      argSync.setActionInBackground(new AsyncJob.AsyncAction() {
        public Object doAsync() {
          // the answer is the whole library of the user signed in now
          getLibraryInfoCache().clear();
          for (GetMagazineLibraryInfo magazineInfo : core
            .getData()
            .getList()) {
            // Everything the server returns counts as bought individually until a buffet fetch
            // flags it.
            magazineInfo.setIsALaCarte(true);
            magazineInfo.setIsBuffet(false);
            getLibraryInfoCache()
              .put(
                magazineInfo.getCode(),
                magazineInfo
              );
          }
          // Cleared here so the three fetches that follow must each report again before the save
          // starts.
          clearReadyFlags();
          return null;
        }
      });
      argSync.setActionOnResult(
        new AsyncJob.AsyncResultAction() {
          public void onResult(
            Object result
          ) {
            // Runs after the background refill, so each fetch sees the new cache; all three calls
            // share one core, whose list each successful buffet answer extends.
            syncLibraryType(
              core,
              getDownloader(),
              safeContext,
              callback,
              "library_cache_magazine",
              ContentType.MAGAZINE.getIntValue()
            );
            syncLibraryType(
              core,
              getDownloader(),
              safeContext,
              callback,
              "library_cache_book",
              ContentType.BOOK.getIntValue()
            );
            syncLibraryType(
              core,
              getDownloader(),
              safeContext,
              callback,
              "library_cache_audio_books",
              ContentType.AUDIO.getIntValue()
            );
          }
        }
      );
      argSync.start();
    }
  }

  /**
   * Does nothing when the preferences are empty. For each code that has a preference entry, the
   * entry is removed and the database item's read date set to the current time in ISO form; codes
   * without an entry are left alone.
   */
  private static void removeReadUserLibraryInfos(
    Collection<String> issueCodes,
    Context safeContext
  ) {
    SharedPreferences sharedPreferences =
      PreferenceHelper.getPreferences(safeContext);
    Map<String, ?> map = sharedPreferences.getAll();
    if (!map.isEmpty()) {
      OrmUserLibraryDatabaseManager dbManager =
        OrmUserLibraryDatabaseManager.getInstance(
          safeContext,
          UserSession2
            .getInstance()
            .getMeKey()
        );
      Iterator it = issueCodes.iterator();
      while (it.hasNext()) {
        String issueKey = (String) it.next();
        if (
          sharedPreferences.contains(issueKey)
        ) {
          // apply() writes asynchronously, one edit per code.
          sharedPreferences.edit()
            .remove(issueKey)
            .apply();
          String nowIso =
            DateUtils2.nowAsIso();
          dbManager.updateReadedUserLibraryInfo(
            issueKey,
            nowIso
          );
        }
      }
    }
  }

  /**
   * An item not bought individually is deleted; a bought item is kept, loses only its buffet flag,
   * and is saved for the given user id.
   */
  public static void removeUserLibraryInfo(
    final Context safeContext,
    UserLibraryInfo item,
    final String userId
  ) {
    if (!item.isALaCarte()) {
      OrmUserLibraryDatabaseManager
        .getInstance(
          safeContext,
          userId
        )
        .removeUserLibraryInfoInDb(item);
    } else {
      item.setIsBuffet(false);
      saveUserLibraryInfo(
        safeContext,
        item,
        userId
      );
    }
  }

  /**
   * Called before each new fetch round; isAllReady stays false until all three types report again.
   */
  public static void clearReadyFlags() {
    audioReady = false;
    magazineReady = false;
    bookReady = false;
  }

  /**
   * Epub issues are never saved as samples and give false. Others are saved as a sample item for
   * the signed-in user, and the tab host is refreshed whether or not the save succeeded.
   */
  public static boolean saveSampleIssue(
    Context safeContext,
    MagazineIssueInfo issueInfo
  ) {
    boolean isSaveSuccess = false;
    if (!issueInfo.isEpubFormat()) {
      UserLibraryInfo n_info =
        new UserLibraryInfo(issueInfo, true);
      n_info.setSample(true);
      isSaveSuccess =
        n_info.saveToDatabase(
          safeContext,
          UserSession2
            .getInstance()
            .getMeKey()
        );
      SettingHolder.getInstance()
        .getTabHost()
        .refreshAll();
    }
    return isSaveSuccess;
  }

  /**
   * Looks up by key, unlike isBuffetIssue, which compares each value's code.
   */
  public static boolean containsLibraryCode(String code) {
    return libraryInfoCache.containsKey(code);
  }

  public static boolean isNotInLibraryCache(String code) {
    return !libraryInfoCache.containsKey(code);
  }

  public static boolean isAllReady() {
    return magazineReady && bookReady && audioReady;
  }

  /**
   * Must be set before a library load for buffet issues to be merged; with null the buffet step is
   * skipped.
   */
  public static void setDownloader(
    ServiceObserveManager manager
  ) {
    downloader = manager;
  }

  /**
   * Fetches the buffet list for one content type under a cache key made of the given key followed
   * by the user's key, merges it into the core's list, then marks the type ready. When that makes
   * all three ready, the merged core is saved. An error still marks the type ready, so one failed
   * fetch does not block the save.
   */
  private static void fetchLibraryIssues(
    final GetMagazineLibraryCore core,
    ServiceObserveManager downloader,
    final Context safeContext,
    final AsyncJob.AsyncResultAction<Boolean> callback,
    String cacheKey,
    final int type
  ) {
    if (downloader != null) {
      downloader.fetchLibrary(
        cacheKey +
        UserSession2
          .getInstance()
          .getMeKey(),
        true,
        type,
        new ServiceObserveManager.LibraryCallback() {
          public void onSuccess(
            LibraryCore libraryCore
          ) {
            List<GetMagazineLibraryInfo> issueInfoList =
              core
                .getData()
                .getList();
            // buffet issues not yet in the library are appended, known ones are flagged as buffet
            for (LibraryIssueInfo issueInfo : libraryCore
              .getData()
              .getList()) {
              Logger.log(
                getLogTag(),
                issueInfo.getTitle() +
                "" +
                issueInfo.getIssueCode()
              );
              String issueCode =
                issueInfo.getIssueCode();
              if (
                type ==
                ContentType.AUDIO.getIntValue()
              ) {
                // Audio items are matched by their audio id as a string instead of the issue code.
                issueCode =
                  String.valueOf(
                    issueInfo.getAudioId()
                  );
              }
              if (
                !getLibraryInfoCache()
                  .containsKey(issueCode)
              ) {
                // New entries go only into the core's list, not into the cache, flagged as buffet
                // and not bought individually.
                GetMagazineLibraryInfo libraryInfo =
                  new GetMagazineLibraryInfo(
                    issueInfo,
                    type
                  );
                libraryInfo.setIsBuffet(true);
                libraryInfo.setIsALaCarte(false);
                issueInfoList.add(libraryInfo);
              } else {
                ((GetMagazineLibraryInfo) getLibraryInfoCache()
                  .get(issueCode))
                  .setIsBuffet(true);
              }
            }
            core
              .getData()
              .setList(issueInfoList);
            // The first two types to report only mark themselves ready; the third starts the save.
            if (isTypeReady(type)) {
              syncUserLibrary(
                core,
                safeContext,
                callback
              );
            }
          }

          @Override
          public void onError(ApiError error) {
            if (isTypeReady(type)) {
              syncUserLibrary(
                core,
                safeContext,
                callback
              );
            }
          }
        }
      );
    } else if (isTypeReady(type)) {
      // no library screen watches the buffet's issues (it never opened): the library the server answered is saved
      syncUserLibrary(core, safeContext, callback);
    }
  }

  static String getLogTag() {
    return logTag;
  }

  /**
   * Raw Map, so callers such as fetchLibraryIssues cast values back to GetMagazineLibraryInfo.
   */
  static Map getLibraryInfoCache() {
    return libraryInfoCache;
  }

  static ServiceObserveManager getDownloader() {
    return downloader;
  }

  static void setMagazineLoading(boolean loading) {
    magazineLoading = loading;
  }

  static void setBookLoading(boolean loading) {
    bookLoading = loading;
  }

  static void setAudioLoading(boolean loading) {
    audioLoading = loading;
  }

  static void cacheLibrary(
    GetMagazineLibraryCore core,
    Context safeContext,
    AsyncJob.AsyncResultAction<Boolean> callback
  ) {
    cacheLibraryCore(core, safeContext, callback);
  }

  static void clearReadStatus(
    Collection<String> issueCodes,
    Context safeContext
  ) {
    removeReadUserLibraryInfos(
      issueCodes,
      safeContext
    );
  }

  static void syncUserLibrary(
    GetMagazineLibraryCore core,
    Context safeContext,
    AsyncJob.AsyncResultAction<Boolean> callback
  ) {
    saveUserLibraryAsync(
      core,
      safeContext,
      callback
    );
  }

  /**
   * Not a pure check: it marks the type ready as a side effect.
   */
  static boolean isTypeReady(int type) {
    return markTypeReadyAndCheckAll(type);
  }

  /**
   * Forwards its arguments unchanged to fetchLibraryIssues.
   */
  static void syncLibraryType(
    GetMagazineLibraryCore core,
    ServiceObserveManager downloader,
    Context safeContext,
    AsyncJob.AsyncResultAction<Boolean> callback,
    String cacheKey,
    int type
  ) {
    fetchLibraryIssues(
      core,
      downloader,
      safeContext,
      callback,
      cacheKey,
      type
    );
  }
}
