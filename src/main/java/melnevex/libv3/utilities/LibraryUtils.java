/*
 * Opens library content (PDF and EPUB readers for books, magazines and news, and SkillLane video
 * courses) and decides whether the signed-in user may open an item or already has it downloaded.
 * Access checks combine the user's permission level and Disney flag from UserSession2, à-la-carte
 * and expiry data from the per-user library database, and an offline-access expiry that applies
 * when the device has no network. Reading first settles a format (the stored one, a picker dialog,
 * or the single offered format), may pass a content-revision check, and then hands a reader task
 * to AppRuntime. SkillLane opens go through checkNetworkBeforeOpen, fetch a chapter stream URL and
 * launch SkillLaneActivityV2, reporting the outcome through an AsyncJob result callback. Storage
 * usage is summed from downloaded issues and cached in user preferences, with the busy flag
 * marking that cache as usable.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.arasthel.asyncjob.AsyncJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import config.AppConfig;
import app.model2.BookFormat;
import app.model2.ContentItem;
import model.CourseLesson;
import formatlist.FormatListAdapter;
import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import library.download.LibraryIssueCache;
import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.DownloadQueue;
import melnevex.lib.ItemListener;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.PageItem;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.ui.listener.ReaderListener;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.listener.StorageReadListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.ReadDownloadedBookListener;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.skilllane.SkillLaneActivityV2;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.OfflineAccessUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.buffet.dialog.MessageDialog;
import melnevex.libv3.buffet.reader.EpubLoader;
import melnevex.libv3.buffet.reader.FreeBackIssueReader;
import melnevex.libv3.buffet.reader.FreemiumReader;
import melnevex.libv3.buffet.reader.PdfBuffetReader;
import melnevex.libv3.buffet.utils.SharedPrefs;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment;

/**
 * เอาไว้เปิด Book, นิตยสาร หรือ ข่าว
 */
public class LibraryUtils extends BaseLibraryUtils {
  /**
   * Singleton shared with BaseLibraryUtils; it is created lazily by getInstance2 or setListener,
   * which also register it through BaseLibraryUtils.setInstance.
   */
  protected static LibraryUtils instance;
  // Stored when no used-space value was ever cached.
  private static final long defaultCacheValue = -1L;
  /**
   * Activity stored by the SkillLane entry points and read by checkNetworkBeforeOpen to check PDPA
   * consent and start SkillLanePermissionActivity. openCorpSkillLaneCourse and openSkillLaneCourse
   * do not set it, so they use whichever activity was stored last.
   */
  private Activity currentActivity;
  /**
   * Last format picker shown by either chooser; item clicks dismiss it only when it is still
   * showing.
   */
  private AlertDialog formatDialog;

  /**
   * Runs when a reader reports it has finished. Cleanup happens only when the download completed
   * and the issue is no longer in the user's library database. It stops the running reader task,
   * deletes the stored files, and only if that deletion succeeds clears the downloaded flag and
   * drops the cached issue entry.
   */
  private void addIssueToLibrary(boolean isComplete, final LibraryIssueInfo mProvider) {
    UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(
        AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
        .getUserLibraryInfoByIssueCode(mProvider.getIssueCode());
    if (userLibraryInfo == null && isComplete) {
      AppRuntime.getInstance().stopCurrentTask();
      Context context = AppConfig.getInstance().getContext();
      boolean deleted = BaseLibraryUtils.deleteUsageItems(mProvider.toUsageStorageItem(context), false);
      if (deleted) {
        // Audio issues keep their downloaded flag under the audio id, for example "5021"; all
        // other issues use the issue code. The key must match the one written when the download
        // completed.
        SharedPreferenceUtils.saveFormatDownloaded(context, (mProvider.getMagazineIssueType() == ContentType.AUDIO.getIntValue()) ?
            mProvider.getAudioId() + "" : mProvider.getIssueCode(), mProvider.getActiveFormat(), false);
        LibraryIssueCache.getInstance(context).deleteIssue(mProvider);
      }
    }
  }

  /**
   * Simple one-button dialog showing the item title and the SkillLane error message. It is used
   * when a SkillLane library item has no shop path to route to.
   */
  public void showErrorDialog(String title, Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(title);
    builder.setMessage(activity.getString(melnevex.libv3.AppResources.StringIds.skillLaneErrorMessage));
    builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * Does nothing for content types other than SkillLane. A SkillLane item with a path is routed,
   * with request code 801, to the shop URL plus that path. The route carries the title, the
   * SkillLane type value and the mature-content flag so the target can ask for login if needed.
   */
  public void showOpenSkillLaneIssue(UserLibraryInfo issue, FragmentActivity activity) {
    ContentType contentType = issue.getContentType();
    ContentType type = ContentType.SKILLLANE;
    if (contentType == type) {
      if (TextUtils.isEmpty(issue.getPath())) {
        showErrorDialog(issue.getTitle(), activity);
      } else {
        DeepLinkRouter.routeWithOptionalLogin(activity, 801,
            ServiceUrls.getShopV4ServiceDevUrl() + issue.getPath(), issue.getTitle(), type.getIntValue(), issue.isMatureContent());
      }
    }
  }

  private void showOpenDialog(final UserLibraryInfo info, final FragmentActivity activity) {
    // Stored here because showOpenSkillLaneIssue may lead to flows that need currentActivity.
    currentActivity = activity;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(Html.fromHtml("<b>" + activity.getString(AppResources.LibStringIds.openCourseTitle) + "</b>"));
    builder.setMessage("\"" + info.getName() + "\" \n" + activity.getString(AppResources.LibStringIds.openCourseMessage));
    // Only the positive button leads anywhere (the shop page for the course); the other button
    // just dismisses the dialog.
    builder.setPositiveButton(activity.getString(AppResources.LibStringIds.buttonOpen), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        showOpenSkillLaneIssue(info, activity);
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * Warns that a course is about to expire and shows the remaining-time text. Continue opens the
   * course at its first chapter (-404) and leaves the result to openSkillLaneCourse. Cancelling
   * with back or an outside tap reports false, so the caller always gets an answer.
   */
  private void showExpiringDialog(final UserLibraryInfo info, final FragmentActivity activity,
                                  final AsyncJob.AsyncResultAction<Boolean> asyncCallback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(Html.fromHtml("<b>" + activity.getString(AppResources.LibStringIds.expiringTitle) + "</b>"));
    builder.setMessage("\"" + info.getName() + "\" \n" + activity.getString(AppResources.LibStringIds.expiringMessage) + " " + info.getDisplayStringToExpired(activity));
    builder.setPositiveButton(activity.getString(AppResources.LibStringIds.buttonContinue), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        openSkillLaneCourse(info.getIssueCode(), info.getTitle(), -404, activity, asyncCallback);
        dialog.dismiss();
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        asyncCallback.onResult(false);
      }
    });
    builder.create().show();
  }

  /**
   * Check order matters. Offline-access rules come first (checkLibraryAccess shows its own dialog
   * and ignores showDialog). Then Disney content passes only with Disney access, and non-Disney
   * content passes when its level is 0 or at most the user's level. For example, permission 2 with
   * user level 3 returns true. Disney content without access, or permission 4 with user level 3,
   * falls through to the optional settings dialog and returns false.
   */
  public static boolean canAccessIssue(Context context, int permission, boolean isDisney, final boolean showDialog) {
    int user = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
    boolean hasDisneyAccess = UserSession2.getInstance().getSession().getSession().getPermission().isHasDisneyContentAccess();
    if (!getInstance2().checkLibraryAccess(context)) {
      return false;
    }
    if (isDisney && hasDisneyAccess) {
      return true;
    }
    // Level 0 opens for every user, whatever their own level.
    if (permission == 0 && !isDisney) {
      return true;
    }
    // Disney items never pass here, so without Disney access they always end in the denied branch.
    if (permission <= user && !isDisney) {
      return true;
    }
    if (showDialog) {
      showAccessSettingsDialog(context);
    }
    return false;
  }

  /**
   * Offline-expiry message. The session's buildReason text is appended after a blank line so the
   * user sees why offline access ended.
   */
  private void showOfflineDialog(Context context) {
    DialogHelper.showAlertDialog(context, false,
        "Library Access Timeout",
        ("It appears you have gone offline for a long stretch of time. Please check your internet connection and open app again.") + "\n\n" + UserSession2.getInstance().getSession().getSession().buildReason(context),
        "OK", null, true, false, null, null);
  }

  /**
   * Shown when the device is offline and no offline-access expiry was ever stored.
   */
  private void showConnectionDialog(Context context) {
    DialogHelper.showAlertDialog(context, false,
        "Library Access Timeout",
        "Please check your internet connection and open app again." + "\n\n",
        "OK", null, true, false, null, null);
  }

  /**
   * Same as canAccessIssue with the denial dialog enabled.
   */
  public static boolean canAccessByPermission(Context context, int permission, boolean isDisney) {
    return canAccessIssue(context, permission, isDisney, true);
  }

  //Access on mobile tab
  public static void showAccessSettingsDialog(Context context) {
    // Button mapping: retry asks the tab host for login, confirm opens the store tab, cancel opens
    // settings, and skip does nothing.
    new MessageDialog(context).showMessageDialog(context.getResources().getString(melnevex.libv3.AppResources.StringIds.accessSettingsTitle),
        context.getResources().getString(melnevex.libv3.AppResources.StringIds.accessSettingsMessage),
        new MessageDialog.ActionListener() {
          @Override
          public void onRetry() {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
          }

          @Override
          public void onConfirm() {
            SettingHolder.getInstance().getTabHost().openPage(context.getResources().getString(melnevex.libv3.AppResources.StringIds.tab_store), "");
          }

          @Override
          public void onCancel() {
            SettingHolder.getInstance().getTabHost().openSettings("");
          }

          @Override
          public void onSkip() {
          }
        });
  }

  //Show alert dialog
  public static void showInternetDialog(final FragmentActivity context) {
    // Builds the no-internet prompt with open-settings and cancel buttons and shows it as a
    // fragment tagged INTERNET_DIALOG in the activity's support fragment manager.
    NormalModernDialogFragment.Builder builder = new NormalModernDialogFragment.Builder();
    builder.setMessage(context.getString(AppResources.LibStringIds.internetMessage));
    builder.setHeight(ContextCompat.getColor(context, AppResources.ColorIds.accentColor));
    builder.setPositiveText(context.getString(AppResources.LibStringIds.buttonOpenSettings));
    builder.setNegativeText(context.getString(AppResources.LibStringIds.buttonCancel));
    builder.createFragment().show(context.getSupportFragmentManager(), "INTERNET_DIALOG");
  }

  /**
   * Records when an issue was last opened, both in the library prefs under the issue code plus
   * "last_read" and on the issue object itself. The "hh" pattern gives a 12-hour clock.
   */
  private void saveLastReadTime(Context context, LibraryIssueInfo issue) {
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    String currentDateandTime = sdf.format(new Date());
    SharedPreferences.Editor prefsEditor = SharedPrefs.getLibraryPrefs(context).edit();
    prefsEditor.putString(issue.getCode() + "last_read", currentDateandTime);
    prefsEditor.apply();
    issue.setTextLastOpen(currentDateandTime);
  }

  /**
   * Returns whether a network is available. When it is not, the internet dialog is shown as a side
   * effect, so callers should not show their own.
   */
  public static boolean checkInternetConnection(final FragmentActivity activity) {
    boolean isNetwork = AppHelper.isNetworkAvailable(activity);
    if (!isNetwork) {
      LibraryUtils.showInternetDialog(activity);
    }
    return isNetwork;
  }

  /**
   * Returns true when this method has taken over opening the issue and false when the caller
   * should open it normally. Only UserLibraryInfo items whose current and old revisions differ are
   * taken over. A seen item asks the user through showNewVersionDialog; an unseen one is resynced,
   * its files are deleted and it is reopened at once.
   */
  private boolean checkRevisionAndOpen(ReaderListener readerListener, IssueInfo issue,
                                       ViewerListener viewerListener, Context context, OpenBookListener openBookListener) {
    if (issue instanceof UserLibraryInfo) {
      UserLibraryInfo userLibraryInfo = (UserLibraryInfo) issue;
      // The item counts as seen when its recent-read date differs from the fixed timestamp
      // compared here.
      boolean isSeen = !userLibraryInfo.getRecentReadDate()
          .equals("2010-03-01T00:00:00Z");
      boolean isSameRevision = userLibraryInfo.getContentRevision() == userLibraryInfo.getOldContentRevision();
      if (!isSameRevision) {
        if (isSeen) {
          //ASK TO DOWNLOAD NEW REVISION
          showNewVersionDialog(readerListener, userLibraryInfo,
              viewerListener, context, openBookListener);
          return true;
        } else {
          //DOWNLOAD NEW REVISION
          syncOldRevision(issue, context);
          BaseLibraryUtils.deleteUsageItems(userLibraryInfo.toUsageStorageItem(context), true);
          openBookListener.onOpenAllowed(readerListener, userLibraryInfo, viewerListener, context, openBookListener);
          return true;
        }
      } else {
        //Same Version
        return false;
      }
    }
    return false;
  }

  /**
   * A null item is refused. A logged-out user is sent to login and refused. An à-la-carte item
   * passes unless it is an expired SkillLane course. Any other item goes through the permission
   * check, which may show the access-settings or offline dialogs.
   */
  public static boolean isUserLibraryInfoAccessible(UserLibraryInfo info, Context context) {
    boolean canAccess = true;
    if (info != null) {
      // A logged-out user is refused and asked to sign in.
      if (!UserSession2.getInstance().getSession().isRegistered()) {
        SettingHolder.getInstance().getTabHost().onLoginRequired();
        return false;
      }
      //For ALaCarte
      if (info.isALaCarte()) {
        if (info.getContentType() == ContentType.SKILLLANE && info.isExpired()) {
          canAccess = false;
        }

        return canAccess;
      } else {
        return canAccessByPermission(context, info.getPermissionLevel(), info.isDisney());
      }
    }

    return false;
  }


  /**
   * Also resets busy, so the next storage read recomputes the size instead of trusting the cached
   * total.
   */
  public static void setListener(DeleteListener listener) {
    if (instance == null) {
      instance = new LibraryUtils();
      BaseLibraryUtils.setInstance(instance);
    }
    deleteListener = listener;
    busy = false;
  }

  /**
   * Lazy accessor. The first call creates the instance and registers it with BaseLibraryUtils so
   * base-class code reaches the same object.
   */
  public static LibraryUtils getInstance2() {
    if (instance == null) {
      instance = new LibraryUtils();
      BaseLibraryUtils.setInstance(instance);
    }
    return instance;
  }

  /**
   * Looks up the item in the user's library database; an unknown code is always refused. When
   * permission equals the SkillLane type value, the item must also be unexpired. It then passes if
   * it is à la carte or if the permission check (with no dialog) allows its stored level. Note
   * that the level checked comes from the database row, not from the permission argument.
   */
  public boolean canAccessByCode(Context context, int permission, String issueCode) {
    UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey())
        .getUserLibraryInfo(issueCode);
    if (permission == ContentType.SKILLLANE.getIntValue()) {
      // skillLane checking
      return userLibraryInfo != null
          && userLibraryInfo.isExpired() == false
          && (userLibraryInfo.isALaCarte() || canAccessIssue(context, userLibraryInfo.getPermissionLevel(), userLibraryInfo.isDisney(), false));

    } // General checking
    return (userLibraryInfo != null &&
        (userLibraryInfo.isALaCarte() || canAccessIssue(context, userLibraryInfo.getPermissionLevel(), userLibraryInfo.isDisney(), false)));
  }

  /**
   * Only registered users can have purchases. SkillLane purchases must be à la carte and
   * unexpired; other types need only be à la carte, so an expired non-SkillLane purchase still
   * returns true.
   */
  public boolean isPurchasedALaCarte(Context context, int contentType, String issueCode) {
    if (UserSession2.getInstance().getSession().isRegistered()) {
      UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey())
          .getUserLibraryInfo(issueCode);
      if (contentType == ContentType.SKILLLANE.getIntValue()) {
        return userLibraryInfo != null && !userLibraryInfo.isExpired() && userLibraryInfo.isALaCarte();
      } else {
        //Note: other type don't check by isExpired !!!
        return (userLibraryInfo != null && userLibraryInfo.isALaCarte());
      }
    }
    return false;
  }

  @Override
  public void clearAll() {
    if (SettingHolder.getInstance() != null && SettingHolder.getInstance().getTabHost() != null) {
      SettingHolder.getInstance().getTabHost().showMessage("", AppConfig.getInstance().getContext().getString(AppResources.LibStringIds.offlineMessage));
    }
  }

  /**
   * Opens with neither the detail-page nor the freemium reader variant.
   */
  public void openIssueDefault(IssueData issue, ViewerListener viewerListener, final ReaderListener listener, BookFormat format) {
    openIssueReader(issue, viewerListener, listener, format, false, false);
  }

  /**
   * Audio issues get the setup steps below but no reader. Otherwise a listener that can open must
   * be viewable, or nothing opens; it then gets an EPUB loader or a PDF reader created with false.
   * Without such a listener, EPUB still uses the EPUB loader. PDF picks FreeBackIssueReader when
   * freemium, FreemiumReader when from detail, or PdfBuffetReader created with true. The reader
   * replaces the current task through switchTask.
   */
  public void openIssueReader(IssueData issue, ViewerListener viewerListener, final ReaderListener listener, BookFormat format, boolean isFromDetail, boolean isFreemium) {
    busy = false;
    // Asks the library database to restore the issue if it was removed; despite the name, nothing
    // is deleted here.
    deleteBook(issue.getIssueCode());
    // Each change of the active download notifies the caller's listener that it finished. This
    // replaces any earlier active listener on the shared queue.
    DownloadQueue.getInstance().setActiveListener(new DownloadQueue.ActiveChangeListener() {
      @Override
      public void onActiveChanged(ContentItem contentItem) {
        ReaderListener listener1 = listener;
        if (listener1 != null) {
          listener1.onFinished();
        }
      }
    });

    AudioControllerBase reader;
    if (issue.getMagazineIssueType() != ContentType.AUDIO.getIntValue()) {
      if (listener != null && listener.canOpen()) {
        if (!listener.isViewable()) {
          return;
        }
        if (format == BookFormat.Epub) {
          reader = new EpubLoader(AppConfig.getInstance().getActivity(), issue, viewerListener);
        } else {
          reader = new PdfBuffetReader(AppConfig.getInstance().getActivity(), issue, viewerListener, false);
        }
      } else {
        if (format == BookFormat.Epub) {
          reader = new EpubLoader(AppConfig.getInstance().getActivity(), issue, viewerListener);
        } else {
          if (isFreemium) {
            reader = new FreeBackIssueReader(AppConfig.getInstance().getActivity(), issue, viewerListener, true);
          } else if (isFromDetail) {
            reader = new FreemiumReader(AppConfig.getInstance().getActivity(), issue, viewerListener, true);
          } else {
            reader = new PdfBuffetReader(AppConfig.getInstance().getActivity(), issue, viewerListener, true);
          }
        }
      }

      AnalyticsBus.getInstance().dispatch(new AnalyticEvent(12, null));
      AppRuntime.getInstance().switchTask(reader, true);
    }
  }

  @Override
  public boolean isIssueComplete(IssueInfo issue) {
    UserLibraryInfo userLibraryInfo = (issue instanceof UserLibraryInfo) ? (UserLibraryInfo) issue :
        OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
            .getUserLibraryInfo(issue.getIssueCode());
    if (userLibraryInfo != null) {
      boolean pdfComplete, epubComplete;
      pdfComplete = userLibraryInfo.isPDFFormat() ? SharedPreferenceUtils.isFormatDownloaded(AppConfig.getInstance().getContext(), userLibraryInfo.getIssueCode(), BookFormat.PDF)
          : true;
      epubComplete = userLibraryInfo.isEpubFormat() ? SharedPreferenceUtils.isFormatDownloaded(AppConfig.getInstance().getContext(), userLibraryInfo.getIssueCode(), BookFormat.Epub)
          : true;
      boolean audioComplete = userLibraryInfo.isAudioType() ? SharedPreferenceUtils.isFormatDownloaded(AppConfig.getInstance().getContext(), userLibraryInfo.getIssueCode(), BookFormat.Audio)
          : true;

      return pdfComplete && epubComplete && audioComplete;
    }
    return false;
  }

  /**
   * Starts a reader task for a library issue. A listener that is not viewable stops everything
   * before any dialog appears. A null activity falls back to the app's current activity. Disney
   * issues always use the EPUB loader, whatever format is active.
   */
  public void openIssueFromDetail(Activity activity, final LibraryIssueInfo mProvider,
                                  final boolean isDetail, final ReaderListener readerListener, boolean isFromDetail, BookFormat activeFormat) {
    if (readerListener != null && !readerListener.isViewable()) {
      return;
    }
    if (activity == null) {
      activity = AppConfig.getInstance().getActivity();
    }
    // The loading dialog is shown only outside the detail page but is hidden from the reader
    // callbacks in both cases; hiding one that was never shown is expected.
    final TimedMessageDialog dialog = new TimedMessageDialog(activity);
    if (!isDetail) {
      dialog.show(true, activity.getResources().getString(melnevex.libv3.AppResources.StringIds.loadingMessage));
    }
    busy = false;
    AudioControllerBase reader;
    if (activeFormat == BookFormat.Epub || mProvider.isDisney()) {
      reader = new EpubLoader(AppConfig.getInstance().getActivity(), mProvider, new ViewerListener() {
        @Override
        public void onResult(final IssueInfo mProvider, final BookFormat format) {
          busy = false;
          // The EPUB loader's callbacks post their UI work to the main thread; the PDF reader's
          // callbacks below touch the dialog directly.
          AppConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dialog.hide();
              getInstance2().showDeleteProgress(false, true);
              // Marks the issue's active format as downloaded, which is what isFormatComplete and
              // isIssueComplete read later.
              SharedPreferenceUtils.saveFormatDownloaded(AppConfig.getInstance().getContext(), mProvider.getIssueCode(), mProvider.getActiveFormat(), true);
            }
          });
          Logger.log("isComplete", "From LibraryUtils" + true);
        }

        @Override
        public void onCancel() {
          ReaderListener listener = readerListener;
          if (listener != null) {
            listener.onCancelled();
          }
          AppConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dialog.hide();
            }
          });
        }

        @Override
        public void onStart() {
          AppConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dialog.hide();
            }
          });
        }

        @Override
        public void onFinished(boolean isComplete) {
          // Lets a completed download of an issue that has left the library be cleaned up.
          addIssueToLibrary(isComplete, mProvider);
        }
      });
    } else {
      reader = new PdfBuffetReader(AppConfig.getInstance().getActivity(), mProvider, new ViewerListener() {
        @Override
        public void onResult(IssueInfo mProvider, BookFormat format) {
          busy = false;
          getInstance2().showDeleteProgress(false, true);
          SharedPreferenceUtils.saveFormatDownloaded(AppConfig.getInstance().getContext(), mProvider.getIssueCode(), mProvider.getActiveFormat(), true);
          Logger.log("isComplete", "From LibraryUtils" + true);
        }

        @Override
        public void onCancel() {
          ReaderListener listener = readerListener;
          if (listener != null) {
            listener.onCancelled();
          }
          dialog.hide();
        }

        @Override
        public void onStart() {
          dialog.hide();
        }

        @Override
        public void onFinished(boolean isComplete) {
          addIssueToLibrary(isComplete, mProvider);
        }
      }, isFromDetail);
      busy = false;
      // PDF reader only: each info change records the last-read time and hides the loading dialog.
      reader.setDownloadHelper(new ItemListener() {
        @Override
        public void onInfoChanged(IssueInfo issue) {
          Logger.log("Hello", "onOnOpenedMagazine ++ ");
          saveLastReadTime(AppConfig.getInstance().getContext(), mProvider);
          dialog.hide();
        }
      });
    }
    // The action-point flag is cleared once per open so later opens use the normal
    // format-selection path.
    if (mProvider.isFromActionPoint()) {
      mProvider.setIsFromActionPoint(false);
    }

    // Unlike openIssueReader, which replaces the current task with switchTask, this queues the
    // reader through submitTask.
    AppRuntime.getInstance().submitTask(reader);
  }

  @Override
  public boolean isFormatComplete(IssueInfo issue, BookFormat activeFormat) {
    UserLibraryInfo userLibraryInfo = (issue instanceof UserLibraryInfo) ? (UserLibraryInfo) issue :
        OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
            .getUserLibraryInfo(issue.getIssueCode());
    if (userLibraryInfo != null) {
      BookFormat format = (activeFormat == null) ? userLibraryInfo.getActiveFormat() : activeFormat;
      return SharedPreferenceUtils.isFormatDownloaded(AppConfig.getInstance().getContext(), userLibraryInfo.getIssueCode(), format);
    }
    return false;
  }

  /**
   * Routes by the session's corporate info. Corporate users go to openSkillLaneDirect and others
   * to openSkillLaneCourse, both starting at the first chapter.
   */
  public void openSkillLaneCourseByCode(final String courseCode, final String title,
                                        FragmentActivity activity, final AsyncJob.AsyncResultAction<Boolean> asyncCallback) {
    currentActivity = activity;
    final UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey())
        .getUserLibraryInfo(courseCode);
    // No plan means nothing opens and the callback reports failure.
    if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
      if (UserSession2.getInstance().getSession().getSession().getCorporateInfo().isCorporate()) {
        openSkillLaneDirect(courseCode, title, -404, activity, asyncCallback);
      } else {
        openSkillLaneCourse(courseCode, title, -404, activity, asyncCallback);
      }
    } else {
      // No plan means nothing opens and the callback reports failure.
      asyncCallback.onResult(false);
    }
  }

  public void openSkillLaneInfo(final SkillLaneInfoServiceV4 skillLaneInfo, final FragmentActivity activity,
                                final AsyncJob.AsyncResultAction<Boolean> asyncCallback) {
    currentActivity = activity;
    // -404 is the value the course openers treat as "first chapter".
    openSkillLaneFromInfo(skillLaneInfo, -404, activity, asyncCallback);
  }

  /**
   * Corporate open: after the network and consent check it fetches course detail, streams the
   * first chapter of the first part, and launches the player marked as corporate. If no stream URL
   * comes back, it falls back to openSkillLaneCourse, which reports through the same callback. The
   * callback is not invoked on token expiry.
   */
  public void openSkillLaneDirect(final String courseCode, final String title, final int chapterId,
                                  final Activity activity, final AsyncJob.AsyncResultAction<Boolean> callback) {
    currentActivity = activity;
    checkNetworkBeforeOpen(new StartListener() {

      @Override
      public void onClose() {
        callback.onResult(false);
      }

      @Override
      public void onOpen() {
        // User id and the storage folder name identify the caller to the library service for every
        // SkillLane request in this class.
        ApiClient.Instance.getInstance().getLibraryService().getCourseDetail(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
            StorageUtil.folderName,
            courseCode,
            new ApiCallback<SkillLaneCourseResult>() {
              @Override
              public void onComplete(final SkillLaneCourseResult courseResult) {
                if (courseResult != null && courseResult.getData() != null && courseResult.getData().getParts() != null &&
                    !courseResult.getData().getParts().isEmpty()) {

                  // Without a chapter id the first chapter of the first part is streamed; this
                  // assumes that part has at least one chapter.
                  final int newChapterId =
                      Integer.parseInt(courseResult.getData().getParts().get(0).getChapters().get(0).getNumber());
                  ApiClient.Instance.getInstance().getLibraryService().getChapterStreamingUrl(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                      StorageUtil.folderName,
                      "" + courseResult.getData().getId(),
                      newChapterId,
                      new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                        @Override
                        public void onComplete(SkillLaneChapterStreamingUrlResult streamingUrlResult) {
                          if (streamingUrlResult != null && streamingUrlResult.getData() != null && !TextUtils.isEmpty
                              (streamingUrlResult.getData().getFirstAvailableUrl())) {
                            // Success is reported before the player activity starts, so the caller
                            // learns of success even if startActivity fails afterwards.
                            callback.onResult(true);
                            String videoUrl = streamingUrlResult.getData().getFirstAvailableUrl();
                            if (!videoUrl.startsWith("http")) {
                              videoUrl = "http:" + streamingUrlResult.getData().getFirstAvailableUrl();
                            }
                            // Flattens every part's chapters into one outline in part order. Each
                            // chapter object from the response is stamped with its part id, course
                            // id and part name so the player can group them.
                            ArrayList<CourseLesson> chapterList = new ArrayList<>();

                            for (SkillLanePartsInfoServiceV4 part : courseResult.getData().getParts()) {
                              for (CourseLesson chapter : part.getChapters()) {
                                chapter.setPartId(part.getId());
                                chapter.setCourseId(part.getCourseID());
                                chapter.setPartName(part.getName());
                              }
                              chapterList.addAll(part.getChapters());
                            }
                            // The player reads these exact extra keys. IS_FROM_CORP is true on the
                            // corporate paths and false only in openSkillLaneCourse.
                            Intent intent = new Intent(activity, SkillLaneActivityV2.class);
                            intent.putExtra("URL_VIDEO_DATA_KEY", videoUrl);
                            intent.putExtra("COURSE_OUTLINE_DATA_KEY",
                                chapterList);
                            intent.putExtra("TITLE_VIDEO_DATA_KEY", title);
                            intent.putExtra("ID_VIDEO_DATA_KEY", "" + newChapterId);
                            intent.putExtra("IS_FROM_CORP", true);
                            activity.startActivity(intent);
                          } else {
                            // No corporate stream: open as a regular course
                            openSkillLaneCourse(courseCode, title, -404, activity, callback);
                          }

                        }

                        @Override
                        public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {

                        }

                        // Errors from the stream request report failure and show the same
                        // empty-link toast as an empty URL.
                        @Override
                        public void onError(@NotNull ApiError error) {
                          callback.onResult(false);
                          Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onTokenExpired(@NotNull String it) {

                        }
                      });


                } else {
                  callback.onResult(false);
                  Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
                }

              }

              @Override
              public void onCachingBody(SkillLaneCourseResult result) {

              }

              @Override
              public void onError(@NotNull ApiError error) {
                callback.onResult(false);
              }

              @Override
              public void onTokenExpired(@NotNull String it) {

              }
            });
      }

      @Override
      public void onCancel() {
        callback.onResult(false);
      }
    }, true);
  }

  /**
   * Opens a course from already-loaded info, with no course-detail request. It streams the first
   * chapter of the first part using that part's course id, and the player is titled with the
   * course name. The info must hold at least one part with at least one chapter, or the first
   * lookup throws.
   */
  public void openSkillLaneFromInfo(final SkillLaneInfoServiceV4 skillLaneInfo, final int chapterId,
                                    final Activity activity, final AsyncJob.AsyncResultAction<Boolean> callback) {
    currentActivity = activity;
    checkNetworkBeforeOpen(new StartListener() {

      @Override
      public void onClose() {
        callback.onResult(false);
      }

      @Override
      public void onOpen() {
        // Chapter numbers arrive as strings; a non-numeric value throws NumberFormatException
        // here, inside onOpen.
        final int newChapterId = Integer.parseInt(skillLaneInfo.getParts().get(0).getChapters().get(0).getNumber());
        String courseId = skillLaneInfo.getParts().get(0).getCourseID();
        ApiClient.Instance.getInstance().getLibraryService().getChapterStreamingUrl(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
            StorageUtil.folderName,
            courseId,
            newChapterId,
            new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
              @Override
              public void onComplete(SkillLaneChapterStreamingUrlResult streamingUrlResult) {
                if (streamingUrlResult != null && streamingUrlResult.getData() != null && !TextUtils.isEmpty
                    (streamingUrlResult.getData().getFirstAvailableUrl())) {
                  callback.onResult(true);
                  String videoUrl = streamingUrlResult.getData().getFirstAvailableUrl();
                  if (!videoUrl.startsWith("http")) {
                    videoUrl = "http:" + streamingUrlResult.getData().getFirstAvailableUrl();
                  }
                  ArrayList<CourseLesson> chapterList = new ArrayList<>();

                  for (SkillLanePartsInfoServiceV4 part : skillLaneInfo.getParts()) {
                    for (CourseLesson chapter : part.getChapters()) {
                      chapter.setPartId(part.getId());
                      chapter.setCourseId(part.getCourseID());
                      chapter.setPartName(part.getName());
                    }
                    chapterList.addAll(part.getChapters());
                  }
                  Intent intent = new Intent(activity, SkillLaneActivityV2.class);
                  intent.putExtra("URL_VIDEO_DATA_KEY", videoUrl);
                  intent.putExtra("COURSE_OUTLINE_DATA_KEY", chapterList);
                  intent.putExtra("TITLE_VIDEO_DATA_KEY", skillLaneInfo.getName());
                  intent.putExtra("ID_VIDEO_DATA_KEY", "" + newChapterId);
                  intent.putExtra("IS_FROM_CORP", true);
                  activity.startActivity(intent);
                } else {
                  Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
                  callback.onResult(false);
                }

              }

              @Override
              public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {

              }

              @Override
              public void onError(@NotNull ApiError error) {
                callback.onResult(false);
                Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
              }

              @Override
              public void onTokenExpired(@NotNull String it) {
              }

            });
      }

      @Override
      public void onCancel() {
        callback.onResult(false);
      }
    }, true);
  }

  /**
   * Corporate variant that fetches the course with getSkillLaneCourse instead of getCourseDetail
   * and honours an explicit chapter id. It does not update currentActivity before the consent
   * check.
   */
  public void openCorpSkillLaneCourse(final String courseCode, final String title, final int chapterId,
                                      final Activity activity, final AsyncJob.AsyncResultAction<Boolean> callback) {
    checkNetworkBeforeOpen(new StartListener() {

      @Override
      public void onClose() {
        callback.onResult(false);
      }

      @Override
      public void onOpen() {
        ApiClient.Instance.getInstance().getLibraryService().getSkillLaneCourse(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
            StorageUtil.folderName,
            courseCode,
            new ApiCallback<SkillLaneCourseResult>() {
              @Override
              public void onComplete(final SkillLaneCourseResult courseResult) {
                if (courseResult != null && courseResult.getData() != null && courseResult.getData().getParts() != null &&
                    !courseResult.getData().getParts().isEmpty()) {
                  // -404 selects the first chapter. For example, chapterId 7 streams chapter 7,
                  // while -404 with a first chapter numbered "3" streams 3.
                  final int newChapterId = (chapterId == -404) ?
                      Integer.parseInt(courseResult.getData().getParts().get(0).getChapters().get(0).getNumber()) : chapterId;
                  ApiClient.Instance.getInstance().getLibraryService().getChapterStreamingUrl(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                      StorageUtil.folderName,
                      "" + courseResult.getData().getId(),
                      newChapterId,
                      new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                        @Override
                        public void onComplete(SkillLaneChapterStreamingUrlResult streamingUrlResult) {
                          if (streamingUrlResult != null && streamingUrlResult.getData() != null && !TextUtils.isEmpty
                              (streamingUrlResult.getData().getFirstAvailableUrl())) {
                            callback.onResult(true);
                            String videoUrl = streamingUrlResult.getData().getFirstAvailableUrl();
                            if (!videoUrl.startsWith("http")) {
                              videoUrl = "http:" + streamingUrlResult.getData().getFirstAvailableUrl();
                            }
                            ArrayList<CourseLesson> chapterList = new ArrayList<>();

                            for (SkillLanePartsInfoServiceV4 part : courseResult.getData().getParts()) {
                              for (CourseLesson chapter : part.getChapters()) {
                                chapter.setPartId(part.getId());
                                chapter.setCourseId(part.getCourseID());
                                chapter.setPartName(part.getName());
                              }
                              chapterList.addAll(part.getChapters());
                            }
                            Intent intent = new Intent(activity, SkillLaneActivityV2.class);
                            intent.putExtra("URL_VIDEO_DATA_KEY", videoUrl);
                            intent.putExtra("COURSE_OUTLINE_DATA_KEY",
                                chapterList);
                            intent.putExtra("TITLE_VIDEO_DATA_KEY", title);
                            intent.putExtra("ID_VIDEO_DATA_KEY", "" + newChapterId);
                            intent.putExtra("IS_FROM_CORP", true);
                            activity.startActivity(intent);
                          } else {
                            Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
                            callback.onResult(false);
                          }

                        }

                        @Override
                        public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {

                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                          callback.onResult(false);
                          Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onTokenExpired(@NotNull String it) {

                        }
                      });
                } else {
                  callback.onResult(false);
                  Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onCachingBody(SkillLaneCourseResult result) {

              }

              @Override
              public void onError(@NotNull ApiError error) {
                callback.onResult(false);
              }

              @Override
              public void onTokenExpired(@NotNull String it) {
              }
            });
      }

      @Override
      public void onCancel() {
        callback.onResult(false);
      }
    }, true);
  }

  /**
   * The user must pick a button: back and outside taps are disabled. OK records the new revision,
   * deletes the old files and calls onOpenAllowed. Later keeps the old files and calls
   * onOpenDenied, which in openUserLibraryItem still opens the existing copy.
   */
  public void showNewVersionDialog(final ReaderListener readerListener, final UserLibraryInfo userLibraryInfo,
                                   final ViewerListener viewerListener, final Context context, final OpenBookListener openBookListener) {
    Dialog dialog = new AlertDialog.Builder(context).setTitle("New Version Available").setMessage(
        "Your content has been updated, please select \"OK\" to reload new data.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Logger.log("Library", "DIFFERENT REVISION - RE-DOWNLOAD");
        syncOldRevision(userLibraryInfo, context);
        BaseLibraryUtils.deleteUsageItems(userLibraryInfo.toUsageStorageItem(context), true);
        openBookListener.onOpenAllowed(readerListener, userLibraryInfo, viewerListener, context, openBookListener);
      }
    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Logger.log("Library", "DIFFERENT REVISION - NO DOWNLOAD");
        openBookListener.onOpenDenied(readerListener, userLibraryInfo, viewerListener);
      }
    }).create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Opens a SkillLane course from the library. Unknown codes and non-SkillLane items return
   * without invoking the callback. Expired courses report false and offer the shop page. Courses
   * close to expiry get the warning dialog when there is remaining-time text. All others open at
   * the first chapter.
   */
  public void openSkillLaneFromLibrary(final String courseCode, final String title, FragmentActivity activity,
                                       final AsyncJob.AsyncResultAction<Boolean> asyncCallback) {
    currentActivity = activity;
    final UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(activity, UserSession2.getInstance().getMeKey())
        .getUserLibraryInfo(courseCode);
    if (userLibraryInfo != null && userLibraryInfo.getContentType() == ContentType.SKILLLANE) {
      if (userLibraryInfo.isExpired()) {
        asyncCallback.onResult(false);
        showOpenDialog(userLibraryInfo, activity);
      } else {
        if (!TextUtils.isEmpty(userLibraryInfo.getDisplayStringToExpired(activity))
            && userLibraryInfo.shouldWarningExpired()) {
          showExpiringDialog(userLibraryInfo, activity, asyncCallback);

        } else {
          openSkillLaneCourse(courseCode, title, -404, activity, asyncCallback);
        }
      }
    }
  }

  /**
   * Regular, non-corporate open. It fetches course detail and then the chapter stream with
   * getChapterStream, a different call from the corporate paths' getChapterStreamingUrl. -404
   * again means the first chapter of the first part.
   */
  public void openSkillLaneCourse(final String courseCode, final String title, final int chapterId,
                                  final Activity activity, final AsyncJob.AsyncResultAction<Boolean> callback) {
    checkNetworkBeforeOpen(new StartListener() {

      @Override
      public void onClose() {
        callback.onResult(false);
      }

      @Override
      public void onOpen() {
        ApiClient.Instance.getInstance().getLibraryService().getCourseDetail(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
            StorageUtil.folderName,
            courseCode,
            new ApiCallback<SkillLaneCourseResult>() {
              @Override
              public void onComplete(final SkillLaneCourseResult courseResult) {
                if (courseResult != null && courseResult.getData() != null && courseResult.getData().getParts() != null &&
                    !courseResult.getData().getParts().isEmpty()) {
                  final int newChapterId = (chapterId == -404) ?
                      Integer.parseInt(courseResult.getData().getParts().get(0).getChapters().get(0).getNumber()) : chapterId;
                  ApiClient.Instance.getInstance().getLibraryService().getChapterStream(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),
                      StorageUtil.folderName,
                      "" + courseResult.getData().getId(),
                      newChapterId,
                      new ApiCallback<SkillLaneChapterStreamingUrlResult>() {
                        @Override
                        public void onComplete(SkillLaneChapterStreamingUrlResult streamingUrlResult) {
                          if (streamingUrlResult != null && streamingUrlResult.getData() != null && !TextUtils.isEmpty
                              (streamingUrlResult.getData().getFirstAvailableUrl())) {
                            callback.onResult(true);
                            String videoUrl = streamingUrlResult.getData().getFirstAvailableUrl();
                            if (!videoUrl.startsWith("http")) {
                              videoUrl = "http:" + streamingUrlResult.getData().getFirstAvailableUrl();
                            }
                            ArrayList<CourseLesson> chapterList = new ArrayList<>();

                            for (SkillLanePartsInfoServiceV4 part : courseResult.getData().getParts()) {
                              for (CourseLesson chapter : part.getChapters()) {
                                chapter.setPartId(part.getId());
                                chapter.setCourseId(part.getCourseID());
                                chapter.setPartName(part.getName());
                              }
                              chapterList.addAll(part.getChapters());
                            }
                            Intent intent = new Intent(activity, SkillLaneActivityV2.class);
                            intent.putExtra("URL_VIDEO_DATA_KEY", videoUrl);
                            intent.putExtra("COURSE_OUTLINE_DATA_KEY",
                                chapterList);
                            intent.putExtra("TITLE_VIDEO_DATA_KEY", title);
                            intent.putExtra("ID_VIDEO_DATA_KEY", "" + newChapterId);
                            intent.putExtra("IS_FROM_CORP", false);
                            activity.startActivity(intent);
                          } else {
                            Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
                            callback.onResult(false);
                          }

                        }

                        @Override
                        public void onCachingBody(SkillLaneChapterStreamingUrlResult skillLaneChapterStreamingUrlResult) {

                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                          callback.onResult(false);
                          Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onTokenExpired(@NotNull String it) {

                        }
                      });
                } else {
                  callback.onResult(false);
                  Toast.makeText(activity, "Empty link url", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onCachingBody(SkillLaneCourseResult result) {

              }

              @Override
              public void onError(@NotNull ApiError error) {
                callback.onResult(false);
              }

              @Override
              public void onTokenExpired(@NotNull String it) {
              }
            });
      }

      @Override
      public void onCancel() {
        callback.onResult(false);
      }
    }, true);
  }

  /**
   * Resolves a format, then hands it to formatCallback. The stored format is used directly unless
   * the view came from the detail page, came from an action point, or has no active format.
   * Otherwise PDF, EPUB and, in read mode only, Ixvavel are listed in that order. An empty list
   * shows an error dialog and never calls back. Two or more entries open a picker, and a single
   * entry is chosen at once. The method is synchronized on the singleton, together with
   * chooseFormatAndOpen.
   */
  public synchronized void chooseFormatForIssue(final Activity activity,
                                                final LibraryIssueInfo mProvider, final FormatCallback formatCallback, final ReaderListener listener, final int mode) {
    final List<PageItem> formats = new ArrayList<>();

    boolean clickFromDetail = mProvider.isViewFromDetailPage();
    boolean isFromActionPoint = mProvider.isFromActionPoint();
    boolean isEmptyActiveFormat = mProvider.getActiveFormat() == BookFormat.NONE;
    boolean isEpubFormat = mProvider.isEpubFormat();
    boolean isPDFFormat = mProvider.isPDFFormat();
    boolean isIxvavelFormat = mProvider.isIxvavelFormat();
    if (!clickFromDetail && !isFromActionPoint && !isEmptyActiveFormat) {
      formatCallback.onFormatChosen(mProvider.getActiveFormat());
    } else {
      if (isPDFFormat) {
        formats.add(new PageItem(BookFormat.PDF));
      }
      if (isEpubFormat) {
        formats.add(new PageItem(BookFormat.Epub));
      }

      // Ixvavel is offered only when reading; it cannot be downloaded, so it is left out of the
      // download list.
      if (mode == FormatListAdapter.MODE_READ) {
        if (isIxvavelFormat) {
          formats.add(new PageItem(BookFormat.IXVAVEL));
        }
      }
      if (formats.isEmpty()) {
        DialogHelper.showAlertDialog(activity, true,
            activity.getResources().getString(AppResources.LibStringIds.formatErrorTitle),
            activity.getResources().getString(AppResources.LibStringIds.formatErrorMessage),
            activity.getResources().getString(AppResources.LibStringIds.buttonClose),
            activity.getResources().getString(AppResources.LibStringIds.buttonIgnore),
            false, false, new DialogHelper.OnPositiveListener() {
              @Override
              public void onClick() {
                String string;
                ContentType type = mProvider.getContentType();
                // Magazines and newspapers are identified by issue name in the prefill text; other
                // content uses the author.
                string = (type.equals(ContentType.MAGAZINE) || type.equals(ContentType.NEWSPAPER)) ?
                    mProvider.getName() : mProvider.getAuthor();
                String conversationPrefillText = "Error. No formats support for [" +
                    mProvider.getMagazineName() + " | " + string + "]";
                Map<String, String> customMetadata = new HashMap<>();
                customMetadata.put("conversationPrefillText", conversationPrefillText);
              }
            }, null);
      } else {
        // In download mode the dialog is shown even for one format when Ixvavel exists, so the
        // user sees that Ixvavel is unavailable for download.
        if (formats.size() > 1 || (mode == FormatListAdapter.MODE_DOWNLOAD && mProvider.isIxvavelFormat())) {
          LayoutInflater inflater = (LayoutInflater) activity
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View layout = inflater.inflate(AppResources.Layout.formatDialogLayout, null);
          ListView listView = (ListView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.formatListView);
          listView.setAdapter(new FormatListAdapter(activity, formats, mProvider, mode));
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
              if (mode == FormatListAdapter.MODE_DOWNLOAD) {
                if (mProvider.isFromActionPoint()) {
                  mProvider.setIsFromActionPoint(false);
                }
                // In download mode a tap toggles the queue. A queued format is removed, a
                // downloaded one only shows a toast, and any other format is passed to
                // formatCallback to start.
                ContentItem item = new ContentItem(mProvider.getIssueCode(), formats.get(position).getPageData());
                if (DownloadQueue.getInstance().isQueued(item)) {
                  DownloadQueue.getInstance().removeFromQueue(item);
                } else {
                  boolean isComplete = BaseLibraryUtils.getInstance().isFormatComplete(mProvider, formats.get(position).getPageData());
                  if (isComplete) {
                    Toast.makeText(activity, "This format is download complete.", Toast.LENGTH_SHORT).show();
                    // Returning here skips the dismiss below, so the picker stays open after the
                    // toast.
                    return;
                  }
                  formatCallback.onFormatChosen(formats.get(position).getPageData());
                }
              } else {
                formatCallback.onFormatChosen(formats.get(position).getPageData());
              }
              if (formatDialog != null && formatDialog.isShowing()) {
                formatDialog.dismiss();
              }
            }
          });
          String title = activity.getResources().getString(AppResources.LibStringIds.chooseFormatTitle);
          if (mode == FormatListAdapter.MODE_DOWNLOAD) {
            title = activity.getResources().getString(AppResources.LibStringIds.chooseFormatTitleDownload);
          }
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle(title).setView(layout).create();
          // Dismissal clears the action-point flag so the next open uses the stored format. A
          // cancel also tells the reader listener that the picker was dismissed.
          builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              if (mProvider.isFromActionPoint()) {
                mProvider.setIsFromActionPoint(false);
              }
            }
          });
          builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              if (listener != null) {
                listener.onDismissed();
              }
            }
          });
          // Kept so the item-click handler can close this exact dialog.
          formatDialog = builder.show();
        } else {
          formatCallback.onFormatChosen(formats.get(0).getPageData());
        }
      }
    }
  }

  /**
   * Same selection rules as chooseFormatForIssue, except that the stored format is used directly
   * only when at least one of PDF, EPUB or Ixvavel is offered. This picker also sets no dismiss or
   * cancel listeners and does not clear the action-point flag on a download tap.
   */
  public synchronized void chooseFormatAndOpen(final Activity activity,
                                               final IssueData mProvider, final FormatCallback formatCallback, final int mode) {
    final List<PageItem> formats = new ArrayList<>();

    boolean clickFromDetail = mProvider.isViewFromDetailPage();
    boolean isFromActionPoint = mProvider.isFromActionPoint();
    boolean isEmptyActiveFormat = mProvider.getActiveFormat() == BookFormat.NONE;
    boolean isEpubFormat = mProvider.isEpubFormat();
    boolean isPDFFormat = mProvider.isPDFFormat();
    boolean isIxvavelFormat = mProvider.isIxvavelFormat();
    if (!clickFromDetail && !isFromActionPoint && !isEmptyActiveFormat
        && (isEpubFormat || isPDFFormat || isIxvavelFormat)) {
      formatCallback.onFormatChosen(mProvider.getActiveFormat());
    } else {
      if (isPDFFormat) {
        formats.add(new PageItem(BookFormat.PDF));
      }
      if (isEpubFormat) {
        formats.add(new PageItem(BookFormat.Epub));
      }
      if (mode == FormatListAdapter.MODE_READ) {
        if (isIxvavelFormat) {
          formats.add(new PageItem(BookFormat.IXVAVEL));
        }
      }
      if (formats.isEmpty()) {
        DialogHelper.showAlertDialog(activity, true,
            activity.getResources().getString(AppResources.LibStringIds.formatErrorTitle),
            activity.getResources().getString(AppResources.LibStringIds.formatErrorMessage),
            activity.getResources().getString(AppResources.LibStringIds.buttonClose),
            activity.getResources().getString(AppResources.LibStringIds.buttonIgnore),
            false, false, new DialogHelper.OnPositiveListener() {
              @Override
              public void onClick() {
                String string;
                ContentType type = mProvider.getContentType();
                string = (type.equals(ContentType.MAGAZINE) || type.equals(ContentType.NEWSPAPER)) ?
                    mProvider.getName() : mProvider.getAuthor();
                String conversationPrefillText = "Error. No formats support for [" +
                    mProvider.getMagazineName() + " | " + string + "]";
                Map<String, String> customMetadata = new HashMap<>();
                customMetadata.put("conversationPrefillText", conversationPrefillText);
              }
            }, null);
      } else {
        // Example: an item offering only EPUB in read mode skips the dialog and goes straight to
        // EPUB.
        if (formats.size() > 1 || (mode == FormatListAdapter.MODE_DOWNLOAD && mProvider.isIxvavelFormat())) {
          LayoutInflater inflater = (LayoutInflater) activity
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View layout = inflater.inflate(AppResources.Layout.formatDialogLayout, null);
          ListView listView = (ListView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.formatListView);
          listView.setAdapter(new FormatListAdapter(activity, formats, mProvider, mode));
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
              if (mode == FormatListAdapter.MODE_DOWNLOAD) {
                ContentItem item = new ContentItem(mProvider.getIssueCode(), formats.get(position).getPageData());
                if (DownloadQueue.getInstance().isQueued(item)) {
                  DownloadQueue.getInstance().removeFromQueue(item);
                } else {
                  boolean isComplete = BaseLibraryUtils.getInstance().isFormatComplete(mProvider, formats.get(position).getPageData());
                  if (isComplete) {
                    Toast.makeText(activity, "This format is download complete.", Toast.LENGTH_SHORT).show();
                    return;
                  }
                  formatCallback.onFormatChosen(formats.get(position).getPageData());
                }
              } else {
                formatCallback.onFormatChosen(formats.get(position).getPageData());
              }
              if (formatDialog != null && formatDialog.isShowing()) {
                formatDialog.dismiss();
              }
            }
          });
          String title = activity.getResources().getString(AppResources.LibStringIds.chooseFormatTitle);
          if (mode == FormatListAdapter.MODE_DOWNLOAD) {
            title = activity.getResources().getString(AppResources.LibStringIds.chooseFormatTitleDownload);
          }
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle(title).setView(layout).create();
          formatDialog = builder.show();
        } else {
          formatCallback.onFormatChosen(formats.get(0).getPageData());
        }
      }
    }
  }

  @Override
  public void showDeleteProgress(boolean showProgress, boolean isComplete) {
    // Drives the tab host's loading indicator and does nothing when no tab host is attached.
    if (SettingHolder.getInstance() != null && SettingHolder.getInstance().getTabHost() != null) {
      SettingHolder.getInstance().getTabHost().setLoadingVisible(showProgress);
    }
  }

  @Override
  public void deleteBook(String issueCode) {
    OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
        .restoreIfRemove(issueCode, new PurchaseResultListener() {
          @Override
          public void onOpen() {
            if (SettingHolder.getInstance() != null && SettingHolder.getInstance().getTabHost() != null) {
              SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
            }
          }

          @Override
          public void onClose() {
          }
        });
  }

  /**
   * Only library items carry revisions. Copying the current revision into the old one and saving
   * it makes the next checkRevisionAndOpen treat the item as up to date.
   */
  public void syncOldRevision(IssueInfo mProvider, Context context) {
    if (mProvider instanceof UserLibraryInfo) {
      UserLibraryInfo userLibraryInfo = (UserLibraryInfo) mProvider;
      userLibraryInfo.setOldContentRevision(userLibraryInfo.getContentRevision());
      userLibraryInfo.saveToDatabase(context, UserSession2.getInstance().getMeKey());
    }
  }

  public void openIssueWithFormat(final ReaderListener listener, final IssueData issue, final ViewerListener viewerListener,
                                  final boolean isFromDetail, final boolean isFreemium) {
    // Stops any storage scan running on the shared asyncJob before opening.
    asyncJob.cancel();


    LibraryUtils.getInstance2().chooseFormatAndOpen(AppConfig.getInstance().getActivity(),
        issue, new FormatCallback() {
      @Override
      public void onFormatChosen(BookFormat activeformat) {
        // For library items not opened from the detail page, the chosen format is saved as the
        // active format for later opens.
        listener.onFormatChanged(activeformat);
        if (issue instanceof UserLibraryInfo && !issue.isViewFromDetailPage()) {
          UserLibraryInfo userLibraryInfo = (UserLibraryInfo) issue;
          userLibraryInfo.setActiveFormat(activeformat);
          userLibraryInfo.saveToDatabase(AppConfig.getInstance().getContext(),
              UserSession2.getInstance().getMeKey());
        }
        if (listener.canOpen()) {
          // Checks the format just chosen, which is not always saved as the stored format.
          if (!isFormatComplete(issue, activeformat)) {
            // Only a listener that can open is told a download is needed; the reader is opened
            // either way.
            listener.onDownloadNeeded();
          }
        }
        openIssueReader(issue, viewerListener, listener, activeformat, isFromDetail, isFreemium);
        if (issue.isFromActionPoint()) {
          issue.setIsFromActionPoint(false);
        }
      }
    }, FormatListAdapter.MODE_READ);

  }

  /**
   * Audio items return without opening anything. An item with a stored format, not from an action
   * point and not from detail, opens straight away. Otherwise the picker runs and, unless the item
   * is viewed from the detail page, the chosen format is stored on the item, reported to the
   * listener and saved to the issue cache before opening.
   */
  public void openLibraryIssue(final Activity activity, final LibraryIssueInfo mProvider,
                               final boolean isDetail, final ReaderListener readerListener, final boolean isFromDetail,
                               final BookFormat activeFormat) {
    if (mProvider.getContentType().getIntValue() == ContentType.AUDIO.getIntValue()) {
      return;
    }

    if (mProvider.getActiveFormat() != BookFormat.NONE && !mProvider.isFromActionPoint() && !isFromDetail) {
      openIssueFromDetail(activity, mProvider, isDetail, readerListener, isFromDetail, activeFormat);
    } else {
      LibraryUtils.getInstance2().chooseFormatForIssue(activity, mProvider,
          new FormatCallback() {
            @Override
            public void onFormatChosen(BookFormat activeFormat) {
              if (!mProvider.isViewFromDetailPage()) {
                mProvider.setActiveFormat(activeFormat);
                if (readerListener != null) {
                  readerListener.onFormatChanged(activeFormat);
                }
                LibraryIssueCache.getInstance(activity).saveIssue(mProvider);
              }
              openIssueFromDetail(activity, mProvider, isDetail, readerListener, isFromDetail, activeFormat);
            }
          }, readerListener, FormatListAdapter.MODE_READ);
    }
  }

  /**
   * Online, the network check runs without the consent step, and then the revision check decides
   * whether it handles the open. Offline, the issue opens directly through format selection, so a
   * downloaded copy can still be read. If the user closes or cancels the mobile-data dialog,
   * nothing opens.
   */
  public void openUserLibraryItem(final Context context, final ReaderListener readerListener, final IssueData issue,
                                  final ViewerListener viewerListener, final boolean isFromIntent, final boolean isFreemium) {
    asyncJob.cancel();
    boolean networkAvailable = StorageUtil.isNetworkAvailable(context, true);
    if (networkAvailable) {
      checkNetworkBeforeOpen(new StartListener() {
        @Override
        public void onOpen() {
          // Despite its name, the variable holds true when the revision check has taken over the
          // open, so the normal path below runs only when it is false.
          boolean isSameRevision = checkRevisionAndOpen(readerListener, issue, viewerListener, context, new OpenBookListener() {
            @Override
            public void onOpenAllowed(ReaderListener readerListener, IssueData issue,
                                      ViewerListener viewerListener, Context context, OpenBookListener openBookListener) {
              // The running reader is stopped before the refreshed revision opens, so two readers
              // do not run at once.
              AppRuntime.getInstance().stopCurrentTask();
              openIssueWithListener(readerListener, issue, viewerListener);
            }

            @Override
            public void onOpenDenied(ReaderListener readerListener, IssueData issue, ViewerListener viewerListener) {
              openIssueWithListener(readerListener, issue, viewerListener);
            }

          });
          if (!isSameRevision) {
            openIssueWithFormat(readerListener, issue, viewerListener, isFromIntent, isFreemium);
          }
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onCancel() {
        }
      }, false);
    } else {
      openIssueWithFormat(readerListener, issue, viewerListener, isFromIntent, isFreemium);
    }
  }

  /**
   * Always allowed online. Offline, access needs a stored offline expiry that the current UTC time
   * has not passed, and a session whose offline access is still valid; each failure shows a dialog
   * explaining why.
   */
  public boolean checkLibraryAccess(Context context) {
    if (!AppHelper.isNetworkAvailable(context)) {
      DateTime offlineExpiry = OfflineAccessUtils.getOfflineAccessExpiry(context);
      if (offlineExpiry == null) {
        showConnectionDialog(context);
        return false;
      }
      if (new DateTime(DateTimeZone.UTC).isAfter(offlineExpiry)) {
        showOfflineDialog(context);
        return false;
      }
      if (!UserSession2.getInstance().getSession().getSession().isOfflineAccessValid()) {
        showOfflineDialog(context);
        return false;
      }
    }
    return true;
  }

  @Override
  public void loadDownloadedBooks(final ReadDownloadedBookListener listener) {
    asyncJob.cancel();
    // One-element array so the anonymous background action can add to the total that
    // toUsageStorageItem accumulates.
    final long[] totalSize = {0L};
    final String userKey = UserSession2.getInstance().getMeKey();
    final List<String> issueCodes = getDownloadedFileNames(userKey);
    final List usageItems = new ArrayList<>();
    listener.onPrepareUI();
    asyncJob.setActionInBackground(new AsyncJob.AsyncAction() {
      @Override
      public Object doAsync() {
        for (UserLibraryInfo info : OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), userKey)
            .getUserLibraryInfosByIssueCode(issueCodes)) {
          usageItems.addAll(info.toUsageStorageItem(AppConfig.getInstance().getContext(), totalSize));
        }
        return null;
      }
    });
    asyncJob.setActionOnResult(new AsyncJob.AsyncResultAction() {
      @Override
      public void onResult(Object result) {
        listener.onFinishReadData(totalSize[0]);
        listener.onFinishReadDownloadUsageItem(usageItems);
        PreferenceHelper.getUserPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey()).edit()
            .putLong("key_user_storage_cache_space_used", totalSize[0]).apply();
        // Marks the cached total as current for getUsedSpace and readUsageData.
        busy = true;
      }
    });
    // A new single-thread executor is created on every call.
    asyncJob.setExecutorService(Executors.newSingleThreadExecutor());
    asyncJob.start();
  }

  /**
   * Offline: the internet dialog is shown and the open is closed, as the freemium launcher does.
   */
  private void handleOffline(StartListener listener) {
    showInternetDialog(AppConfig.getInstance().getActivity());
    listener.onClose();
  }

  /**
   * Gatekeeper before any SkillLane or online open. Offline shows the internet dialog and calls
   * onClose. When the mobile-data warning applies, OK continues, the negative button calls
   * onClose, and Wi-Fi settings or back calls onCancel. Continuing with checkPermission set and no
   * stored PDPA consent starts SkillLanePermissionActivity and calls no listener method, so the
   * caller's callback stays pending.
   */
  public void checkNetworkBeforeOpen(final StartListener listener, final boolean checkPermission) {
    Log.d("20210514", "LibraryUtils checkNetworkBeforeOpen");
    if (!AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
      handleOffline(listener);
    } else if (BaseLibraryUtils.isMobileDataWarningNeeded()) {
      Dialog dialog = DialogHelper.showWifiSettingsDialog(AppConfig.getInstance().getActivity(), new DialogHelper.OnPositiveListener() {
        @Override
        public void onClick() {
          // Consent is read when the button is pressed, using the stored currentActivity.
          boolean hasPermission = SharedPreferenceUtils.getInstance(currentActivity).isSkilllanePdpaConsent();
          if (checkPermission && !hasPermission) {
            Intent intent = new Intent(currentActivity, SkillLanePermissionActivity.class);
            currentActivity.startActivity(intent);
          } else {
            listener.onOpen();
          }
        }
      }, new DialogHelper.OnNegativeListener() {
        @Override
        public void onClick() {
          listener.onClose();
        }
      }, new DialogHelper.OnNeutralListener() {
        @Override
        public void onClick() {
          AppConfig.getInstance().getActivity().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
          listener.onCancel();
        }
      });
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
          listener.onCancel();
        }
      });
      DialogUtils.showDialog(AppConfig.getInstance().getActivity(), dialog);
    } else {
      Log.d("20210514", "LibraryUtils canOpen.onTrue()");
      boolean hasPermission = SharedPreferenceUtils.getInstance(currentActivity).isSkilllanePdpaConsent();
      if (checkPermission && !hasPermission) {
        Intent intent = new Intent(currentActivity, SkillLanePermissionActivity.class);
        // Only this path asks the permission screen to open its dialog; the Wi-Fi dialog path
        // starts it without the extra.
        intent.putExtra("openDialog", true);
        currentActivity.startActivity(intent);
      } else {
        listener.onOpen();
      }
    }
  }

  @Override
  public long getUsedSpace() {
    if (busy) {
      long cachedSize = PreferenceHelper.getUserPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
          .getLong("key_user_storage_cache_space_used", defaultCacheValue);
      if (cachedSize != defaultCacheValue) {
        return cachedSize;
      }
    }
    long[] totalSize = {0L};
    for (UserLibraryInfo info : OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(),
        UserSession2.getInstance().getMeKey())
        .getUserLibraryInfosByIssueCode(getDownloadedFileNames(UserSession2.getInstance().getMeKey()))) {
      info.toUsageStorageItem(AppConfig.getInstance().getContext(), totalSize);
    }
    PreferenceHelper.getUserPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey()).edit()
        .putLong("key_user_storage_cache_space_used", totalSize[0]).apply();
    busy = true;
    return totalSize[0];
  }

  @Override
  public void readUsageData(final StorageReadListener listener) {
    if (busy) {
      long cachedSize = PreferenceHelper.getUserPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey())
          .getLong("key_user_storage_cache_space_used", defaultCacheValue);
      if (cachedSize != defaultCacheValue) {
        listener.onPrepareUI();
        listener.onFinishReadData(cachedSize);
        return;
      }
    }
    asyncJob.cancel();
    final String userKey = UserSession2.getInstance().getMeKey();
    listener.onPrepareUI();
    asyncJob.setActionInBackground(new AsyncJob.AsyncAction<Long>() {
      @Override
      public Long doAsync() {
        long[] totalSize = {0L};
        for (UserLibraryInfo info : OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), userKey)
            .getUserLibraryInfosByIssueCode(getDownloadedFileNames(userKey))) {
          // Rows the database returns as null are skipped here.
          if (info != null) {
            info.toUsageStorageItem(AppConfig.getInstance().getContext(), totalSize);
          }
        }
        return totalSize[0];
      }
    });
    asyncJob.setActionOnResult(new AsyncJob.AsyncResultAction<Long>() {
      @Override
      public void onResult(Long usedSpace) {
        listener.onFinishReadData(usedSpace);
        PreferenceHelper.getUserPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey()).edit()
            .putLong("key_user_storage_cache_space_used", usedSpace).apply();
        busy = true;
      }
    });
    asyncJob.setExecutorService(Executors.newSingleThreadExecutor());
    asyncJob.start();
  }

  @Override
  public List<UsageItemTarget> getUsageItems() {
    List<UsageItemTarget> usageItems = new ArrayList<>();
    String userKey = UserSession2.getInstance().getMeKey();
    List userLibraryInfos = new ArrayList<>();
    userLibraryInfos.addAll(OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), userKey)
        .getUserLibraryInfosByIssueCode(getDownloadedFileNames(userKey)));
    for (UserLibraryInfo info : (List<UserLibraryInfo>) userLibraryInfos) {
      usageItems.addAll(info.toUsageStorageItem(AppConfig.getInstance().getContext(), new long[]{0L}));
    }
    return usageItems;
  }

  public void openIssueByCode(String issueCode, BookFormat bookFormat, final boolean isFromDetail) {
    // Only writes the downloaded flag for this code and format, storing isFromDetail as the value;
    // no reader is opened.
    SharedPreferenceUtils.saveFormatDownloaded(AppConfig.getInstance().getContext(), issueCode, bookFormat, isFromDetail);
  }

  /**
   * Opens through format selection with neither the detail-page nor the freemium reader variant.
   */
  public void openIssueWithListener(ReaderListener listener, IssueData issue, ViewerListener viewerListener) {
    openIssueWithFormat(listener, issue, viewerListener, false, false);
  }

  public void openUserLibraryItem(Context context, ReaderListener readerListener, IssueData issue,
                                  ViewerListener viewerListener) {
    openUserLibraryItem(context, readerListener, issue, viewerListener, false, false);
  }

  /**
   * A null context falls back to the app context. Format value 0 is refused before any library or
   * permission lookup.
   */
  public boolean canAccessWithFormat(Context context, int permission, String issueCode, int booKFormat) {
    if (context == null) {
      context = AppConfig.getInstance().getContext();
    }
    //Check by Format
    if (booKFormat == 0) {
      return false;
    }

    //Check by Permission
    return canAccessByCode(context, permission, issueCode);
  }

  public boolean canAccessByFormat(Context context, int permission, String issueCode, int bookFormat) {
    return canAccessWithFormat(context, permission, issueCode, bookFormat);
  }

  public boolean isPurchased(Context context, int contentType, String issueCode) {
    return isPurchasedALaCarte(context, contentType, issueCode);
  }

  public boolean hasMultipleFormats(UserLibraryInfo userLibraryInfo) {
    // Example: PDF plus EPUB counts 2 and returns true; Ixvavel alone counts 1 and returns false.
    int count = 0;
    boolean isPdf = userLibraryInfo.isPDFFormat();
    boolean isEpub = userLibraryInfo.isEpubFormat();
    boolean isIxvavel = userLibraryInfo.isIxvavelFormat();
    if (isPdf) {
      count++;
    }
    if (isEpub) {
      count++;
    }
    if (isIxvavel) {
      count++;
    }

    // True when at least two of PDF, EPUB and Ixvavel are offered.
    return count > 1;
  }

  /**
   * Private so that instances come only from getInstance2 or setListener.
   */
  private LibraryUtils() {
  }

  /**
   * Receives the format picked by the choosers, or the stored format when no picker is needed. It
   * is not called when no format is available.
   */
  public static interface FormatCallback {
    public void onFormatChosen(BookFormat bookFormat);
  }
}
