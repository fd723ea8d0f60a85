/*
 * Runs the user's library shelf screen: it sorts library records into per-kind lists of shelf
 * items, builds the shelf and group filters, and turns a tap on an item into an access check, a
 * mature-content prompt and a queued download or open. Records arrive as UserLibraryInfo, are
 * wrapped into ShelfItem by kind in addItemsByType and joined into allItems, which
 * updateCollectionView and reloadShelf pass to setItems2. The tapped row is tracked by the
 * inherited selectedItem and selectedIndex together with progressShowing. The listener objects and
 * runnables below set that row's showing flag, icon and percent and then call refreshItem, mostly
 * through runOnUiThread or the handler. For subscribed records under a permitted session, a
 * playback request comes first; its access flag and expiry are stored in SharedPreferenceUtils,
 * and the open or download goes on only when access is granted.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import playback.PlaybackResult;
import callback.ApiCallback;
import feed.FeedChapter;
import feed.FeedChapterFile;
import app.feed.model.ItemResult;
import config.AppConfig;
import app.model2.BookFormat;
import app.model2.ContentItem;
import melnevex.lib.ookbeeme.service.ApiError;
import app.magazine2.IssueInfo;
import logging.Logger;
import melnevex.lib.AppRuntime;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.DownloadQueue;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.audioapi.AudioConstants;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.ReaderListener;
import melnevex.lib.ui.listener.ProgressDownloadCoverListener;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.ui.mylibrary.LibraryFragment;
import melnevex.lib.ui.mylibrary.SortOption;
import melnevex.lib.ui.mylibrary.SortOrder;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioController;
import melnevex.lib.v3.audio.AudioStateListener;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.reader.EpubLoader;
import melnevex.libv3.buffet.reader.PdfBuffetReader;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.service.account.UserPermissionRequest;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.LibraryUtils;

import org.apache.commons.lang3.time.DateUtils;

import formatlist.FormatListAdapter;
import model.ProgressItem;
import shelf.ShelfItem;
import shelf.ShelfItem.Kind;

public abstract class CommonMyLibraryFragment extends LibraryFragment<ShelfItem> {
   /**
    * Shelf and filter names are static, filled from string resources in onCreate; being static,
    * every instance of every subclass shares whatever values were written last.
    */
   protected static String favoriteShelfName = "";
   protected static String favoriteShelfLabel = "";
   protected static String otherShelfName = "";
   /**
    * Upper bound for a content download percent; the cover runnable ignores any larger value from
    * getCurrentContentPercent instead of drawing it.
    */
   private static final int MAX_PERCENT = 100;
   protected static String hiddenShelfName = "";
   protected static String authorShelfName = "";
   protected static String downloadShelfName = "";
   protected static String historyShelfName = "";
   /**
    * Shared by all instances and filled once by the static block at the end of the class; the
    * inherited sort index points into it, so the order added there (added, issue date, title,
    * recent) is the index order isGroupedItem relies on.
    */
   private static final List<SortOption<ProgressItem<ShelfItem>>> sortOptions = new ArrayList<>();
   protected TimedMessageDialog loadingDialog;
   protected AsyncJob loadTask;
   private AudioBook currentAudioBook;
   /**
    * Set to the item being opened in openItem, alongside selectedItem.
    */
   protected ProgressItem openingItem;
   private UserLibraryInfo currentLibraryInfo;
   protected int pageIndex;
   private Runnable coverProgressRunnable;
   protected boolean isFirstLoad = false;
   /**
    * Reset to true by reloadShelf together with the cleared lists.
    */
   protected boolean hasMore = true;
   /**
    * Cancelled by reloadShelf before the shelf is rebuilt, like loadTask.
    */
   protected AsyncJob refreshTask = new AsyncJob<>();
   private String logTag = "MyShelfNewFragment";
   /**
    * Labels offered as shelves: onCreate adds the all label and each shelf enabled by a boolean
    * resource, and updateGroupTabs adds or removes otherShelfName depending on whether any writer
    * book is present.
    */
   protected List<String> shelfNames = new ArrayList<>();
   /**
    * Concatenation of the per-kind lists below, in the fixed kind order used by addItemsByType;
    * emptied by both clear methods.
    */
   protected List<ShelfItem> allItems = new ArrayList<>();
   protected List<ShelfItem> bookItems = new ArrayList<>();
   protected List<ShelfItem> magazineItems = new ArrayList<>();
   protected List<ShelfItem> newspaperItems = new ArrayList<>();
   protected List<ShelfItem> audioItems = new ArrayList<>();
   protected List<ShelfItem> writerItems = new ArrayList<>();
   protected List<ShelfItem> disneyItems = new ArrayList<>();
   protected List<ShelfItem> skillLaneItems = new ArrayList<>();
   /**
    * The only list, apart from the two maps, that clearItemsExceptPurchased leaves untouched.
    */
   protected List<UserLibraryInfo> purchasedItems = new ArrayList<>();
   protected List<UserLibraryInfo> matchingItems = new ArrayList<>();
   /**
    * Keyed by book series name when the record has one, otherwise by magazine code; hasGroupItem
    * reads it to decide whether a record is shown as a group.
    */
   protected androidx.collection.ArrayMap<String, UserLibraryGroupItemInfo> groupInfoMap = new androidx.collection.ArrayMap<>();
   /**
    * Keyed by series name for book-like kinds and by magazine code for magazines and newspapers;
    * getChildItems copies the matching list when a group is opened.
    */
   protected androidx.collection.ArrayMap<String, List<ShelfItem>> seriesItemsMap = new androidx.collection.ArrayMap<>();
   /**
    * Posted to the UI thread by hideProgressOnUi. When the selected row is showing its indicator,
    * the indicator and icon are cleared, the row is redrawn and progressShowing becomes true; when
    * it is not showing, progressShowing becomes false. With no selected item nothing changes.
    */
   private Runnable hideProgressRunnable = new Runnable() {
      public void run() {
         if (CommonMyLibraryFragment.this.selectedItem != null) {
            if (CommonMyLibraryFragment.this.selectedItem.isShowing()) {
               CommonMyLibraryFragment.this.selectedItem.setShowing(false);
               CommonMyLibraryFragment.this.selectedItem.setIcon(-1);
               CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
               CommonMyLibraryFragment.setProgressShowing(CommonMyLibraryFragment.this, true);
            } else {
               CommonMyLibraryFragment.setProgressShowing(CommonMyLibraryFragment.this, false);
            }
         }

      }
   };
   /**
    * Passed to every AudioController this fragment creates; it drives the row indicator while an
    * audio book downloads and opens the book once it is finished.
    */
   private AudioStateListener audioDownloadListener = new AudioStateListener() {
      // Any change reported here is logged as an error and the row indicator is hidden.
      public void onContentSizeChanged(int errorCode) {
         Logger.log(CommonMyLibraryFragment.this.logTag, "on error ");
         CommonMyLibraryFragment.this.hideProgressOnUi();
      }

      public void onPrepared(AudioBook audioBook) {
         CommonMyLibraryFragment.this.refreshView();
         Logger.log(CommonMyLibraryFragment.this.logTag, "on start download audio book");
      }

      // On finish the LibraryUtils busy flag is released before the issue is opened in audio
      // format; then every tab is refreshed and the row indicator cleared.
      public void onFinished(AudioBook audioBook) {
         Logger.log(CommonMyLibraryFragment.this.logTag, "on downloaded audio book");
         LibraryUtils.getInstance2().setBusy(false);
         LibraryUtils.getInstance2().openIssueByCode(audioBook.getIssueCode(), BookFormat.Audio, true);
         SettingHolder.getInstance().getTabHost().refreshAll();
         CommonMyLibraryFragment.this.hideProgressOnUi();
      }

      public void onLoaded(AudioBook audioBook) {
      }

      public boolean isReady() {
         return false;
      }
   };
   /**
    * Given to the Epub and PDF readers and to openUserLibraryItem; onResult marks the record
    * complete, writes download records through openContentFormats and redraws the list on the UI
    * thread.
    */
   protected ViewerListener completeContentListener = new ViewerListener() {
      public void onResult(IssueInfo info, BookFormat format) {
         Logger.log(CommonMyLibraryFragment.this.logTag, "compleContent :");
         // The IssueInfo received must be a UserLibraryInfo, since it is cast without a check.
         UserLibraryInfo currentLibraryInfo = (UserLibraryInfo)info;
         currentLibraryInfo.setComplete(true);
         CommonMyLibraryFragment.this.openContentFormats(currentLibraryInfo, true, format);
         // When this fragment's activity is gone or finishing, the redraw is posted through the
         // app-wide activity held by AppConfig instead, so the refresh still happens after the
         // user has left this screen.
         if (CommonMyLibraryFragment.this.getActivity() != null && !CommonMyLibraryFragment.this.getActivity().isFinishing()) {
            CommonMyLibraryFragment.this.getActivity().runOnUiThread(new Runnable() {
               public void run() {
                  CommonMyLibraryFragment.this.refreshView();
               }
            });
         } else {
            AppConfig.getInstance().getActivity().runOnUiThread(new Runnable() {
               public void run() {
                  CommonMyLibraryFragment.this.refreshView();
               }
            });
         }

      }

      public void onFinished(boolean success) {
         Logger.log(CommonMyLibraryFragment.this.logTag, "CompleteContentListener : onViewStopOnExit");
      }

      public void onCancel() {
         Logger.log(CommonMyLibraryFragment.this.logTag, "CompleteContentListener : onCancel then stop current progress item");
         CommonMyLibraryFragment.this.hideProgressOnUi();
      }

      public void onStart() {
         Logger.log(CommonMyLibraryFragment.this.logTag, "onCompleteCover :");
      }
   };
   private List<UserMatchingLibraryInfo> matchingInfos = null;
   /**
    * A no-argument Handler binds to the looper of the thread that builds the fragment, so
    * runnables posted to it run on that thread.
    */
   private Handler handler = new Handler();
   /**
    * Set true when a tap stopped an item in progress or a callback cleared the indicator, and
    * false when a new open begins; the ReaderListener's isViewable allows viewing only while it is
    * false.
    */
   private boolean progressShowing = false;
   protected AudioConstants audioBookHelper = new AudioConstants();
   private Handler uiHandler = new Handler();
   /**
    * Receives progress ticks from the item being opened. Each tick removes the pending runnable
    * and posts a new one, so at most one queued update exists and only the newest runs. The
    * percent argument is not used; the runnable reads cover and content percentages from
    * AppRuntime's current task when it runs.
    */
   protected ProgressDownloadCoverListener coverProgressListener = new ProgressDownloadCoverListener() {
      public void onPageChanged(int percent) {
         if (CommonMyLibraryFragment.this.coverProgressRunnable != null) {
            CommonMyLibraryFragment.this.handler.removeCallbacks(CommonMyLibraryFragment.this.coverProgressRunnable);
         }

         CommonMyLibraryFragment.this.coverProgressRunnable = new Runnable() {
            public void run() {
               // Cover progress comes first: while the cover is not downloaded the row shows the
               // cover percent and returns; once the cover is done the content percent is shown;
               // once both are done, or the pager is null, a showing indicator is hidden.
               if (AppRuntime.getInstance() != null && AppRuntime.getInstance().getCurrentTask() != null) {
                  IssueInfo issueInfo = AppRuntime.getInstance().getCurrentTask().getPager();
                  CommonMyLibraryFragment.this.getSelectedItem();
                  if (issueInfo != null) {
                     // Without a selected row there is nothing to draw, so the tick is dropped.
                     if (CommonMyLibraryFragment.this.selectedItem == null) {
                        return;
                     }

                     CommonMyLibraryFragment.this.getSelectedItem();
                     if (!issueInfo.isDownloadedCover()) {
                        if (CommonMyLibraryFragment.this.selectedItem != null) {
                           if (!CommonMyLibraryFragment.this.selectedItem.isShowing()) {
                              Logger.log(CommonMyLibraryFragment.this.logTag, "run: show progress if cover download not finish ");
                              // The download icon is set only when the indicator is first switched
                              // on; later ticks update the percent alone.
                              CommonMyLibraryFragment.this.selectedItem.setShowing(true);
                              CommonMyLibraryFragment.this.selectedItem.setIcon(melnevex.lib.R.drawable.download_icon);
                           }

                           CommonMyLibraryFragment.this.selectedItem.setProgress(issueInfo.getCurrentCoverPercent());
                           CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
                        }

                        return;
                     }

                     if (!issueInfo.isDownloadedContent() && CommonMyLibraryFragment.this.selectedItem != null) {
                        int percent = issueInfo.getCurrentContentPercent();
                        // Values above MAX_PERCENT are dropped: a percent of 120 leaves the row as
                        // it was, while 100 is still drawn.
                        if (percent > MAX_PERCENT) {
                           return;
                        }

                        Logger.log(CommonMyLibraryFragment.this.logTag, "run: show progress 2 if content download not finish " + CommonMyLibraryFragment.this.selectedItem.isShowing());
                        if (!CommonMyLibraryFragment.this.selectedItem.isShowing()) {
                           CommonMyLibraryFragment.this.selectedItem.setShowing(true);
                           CommonMyLibraryFragment.this.selectedItem.setIcon(melnevex.lib.R.drawable.download_icon);
                        }

                        CommonMyLibraryFragment.this.selectedItem.setProgress(percent);
                        CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
                        return;
                     }
                  }

                  // Reached when both cover and content are downloaded or the pager is null; a
                  // showing indicator is removed so a finished item no longer looks busy.
                  if (CommonMyLibraryFragment.this.selectedItem != null && CommonMyLibraryFragment.this.selectedItem.isShowing()) {
                     Logger.log(CommonMyLibraryFragment.this.logTag, "run: hide progress if mOpeningApter not null and progress still showing");
                     CommonMyLibraryFragment.this.selectedItem.setShowing(false);
                     CommonMyLibraryFragment.this.selectedItem.setIcon(-1);
                     CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
                  }

               } else {
                  // With no runtime or no current task, the selected row is only redrawn.
                  Logger.log(CommonMyLibraryFragment.this.logTag, "Ummm... when its doing here");
                  CommonMyLibraryFragment.this.getSelectedItem();
                  CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
               }
            }
         };
         CommonMyLibraryFragment.this.handler.post(CommonMyLibraryFragment.this.coverProgressRunnable);
      }

      public void onRefresh() {
      }
   };

   public CommonMyLibraryFragment() {
   }

   public CommonMyLibraryFragment(Activity activity) {
      super(activity);
   }

   /**
    * Opens the record through LibraryUtils.openUserLibraryItem with a ReaderListener that drives
    * the row indicator. The reader gets the record taken from item, while the info parameter
    * receives the list position and the cover listener in onFormatChanged.
    */
   private void startLibraryDownload(final View view, final UserLibraryInfo info, final ProgressItem<ShelfItem> item, final int position, final ViewerListener completeContentListener) {
      final UserLibraryInfo currentLibraryInfo = (UserLibraryInfo)item.getItem().getData();
      LibraryUtils.getInstance2().openUserLibraryItem(this.getActivity(), new ReaderListener() {
         // Finishing, cancelling and dismissing all end the same way: the row indicator is hidden
         // on the UI thread.
         public void onFinished() {
            CommonMyLibraryFragment.hideProgress(CommonMyLibraryFragment.this);
         }

         public void onDownloadNeeded() {
            if (CommonMyLibraryFragment.this.selectedItem != null) {
               // Shows the download indicator only when the file is not yet on disk and the format
               // is not IXVAVEL.
               if (!CommonMyLibraryFragment.this.selectedItem.isShowing() && !CommonMyLibraryFragment.this.isItemComplete(CommonMyLibraryFragment.this.selectedItem.getItem()) && ((UserLibraryInfo)CommonMyLibraryFragment.this.selectedItem.getItem().getData()).getActiveFormat() != BookFormat.IXVAVEL) {
                  CommonMyLibraryFragment.this.selectedItem.setShowing(true);
                  CommonMyLibraryFragment.this.selectedItem.setIcon(melnevex.lib.R.drawable.download_icon);
               }

               // The row is redrawn even when the indicator was already showing, so a new percent
               // or icon becomes visible.
               CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
            }

         }

         // Makes this item and position the selection and attaches coverProgressListener to the
         // record, so later progress ticks reach this row; it then goes on to onDownloadNeeded.
         public void onFormatChanged(BookFormat bookFormat) {
            CommonMyLibraryFragment.this.selectedItem = item;
            CommonMyLibraryFragment.this.selectedIndex = position;
            info.setCurrentLibraryItemPos(position);
            info.setProgressDownloadCoverListener(CommonMyLibraryFragment.this.coverProgressListener);
            // IXVAVEL items never get a download indicator.
            if (!info.isIxvavelFormat() && !CommonMyLibraryFragment.this.selectedItem.isShowing()) {
               CommonMyLibraryFragment.this.selectedItem.setShowing(true);
               CommonMyLibraryFragment.this.selectedItem.setIcon(melnevex.lib.R.drawable.download_icon);
               CommonMyLibraryFragment.this.getActivity().runOnUiThread(new Runnable() {
                  public void run() {
                     CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
                  }
               });
            }

            this.onDownloadNeeded();
         }

         public void onCancelled() {
            CommonMyLibraryFragment.hideProgress(CommonMyLibraryFragment.this);
         }

         // Opening is never vetoed here; viewing is controlled only by isViewable.
         public boolean canOpen() {
            return true;
         }

         public boolean isViewable() {
            // Viewing is allowed only while progressShowing is false, that is, while no tap has
            // just stopped an item.
            return !CommonMyLibraryFragment.isProgressShowing(CommonMyLibraryFragment.this);
         }

         public void onDismissed() {
            CommonMyLibraryFragment.hideProgress(CommonMyLibraryFragment.this);
         }
      }, currentLibraryInfo, completeContentListener);
   }

   /**
    * When the fragment has no activity or its activity is finishing, nothing is posted and the
    * indicator is left as it is.
    */
   private void hideProgressOnUi() {
      if (this.getActivity() != null && !this.getActivity().isFinishing()) {
         this.getActivity().runOnUiThread(this.hideProgressRunnable);
      }

   }

   /**
    * With stored chapters, each is matched by chapter number against chapterNames and updated from
    * the server file at the matching index; only the first min(stored, server) stored chapters are
    * visited. With no stored chapters, one new record is created and saved per server chapter.
    */
   private void saveAudioChapters(ProgressItem<ShelfItem> item, ItemResult response, List<ObAudioChapterData> audioChapters, List<FeedChapter> chapterNames) {
      List<FeedChapterFile> chapterList = response.getData().getList();
      int i = 0;
      if (audioChapters.size() > 0) {
         // Example: 5 stored chapters against 3 server chapters gives count 3, so the last two
         // stored chapters are not visited.
         int count = audioChapters.size() < chapterNames.size() ? audioChapters.size() : chapterNames.size();
         int j = 0;

         for(; i < count; ++i) {
            // find the server chapter matching the stored one, wrapping around the list
            int start = j;
            // The search starts at the previous match j and wraps around: stored chapters 2 and 3
            // against server numbers 1, 2, 3 find 2 at j=1 and then 3 at j=2 without rescanning; a
            // number missing from the server list stops after one full lap with j back at start.
            while(audioChapters.get(i).getChapter() != chapterNames.get(j).getChapterNo()) {
               ++j;
               j %= chapterNames.size();
               if (j == start) {
                  break;
               }
            }

            // Reached after a full lap without a match; that stored chapter is left unchanged and
            // the next one is tried from the same j.
            if (audioChapters.get(i).getChapter() != chapterNames.get(j).getChapterNo()) {
               continue;
            }

            // chapterList is read at the same index j as chapterNames, so both server lists must
            // be aligned by position.
            audioChapters.get(i).update(chapterNames.get(j), chapterList.get(j), this.getActivity());
            audioChapters.get(i).save(this.getActivity());
         }
      } else {
         // Records are created under the user's audio record, found by the session user id and the
         // record's audio book id.
         ObAudioUserData audioUserData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), ((UserLibraryInfo)item.getItem().getData()).getAudioBookID(), this.getActivity());
         audioChapters = new ArrayList<>();

         for(; i < chapterNames.size(); ++i) {
            audioChapters.add(new ObAudioChapterData(audioUserData, chapterNames.get(i), chapterList.get(i)));
            // The new list is indexed by i, which lines up because it starts empty and grows by
            // one each pass.
            audioChapters.get(i).save(this.getActivity());
         }
      }

   }

   /**
    * Non-cancelable alert whose OK button only closes it.
    */
   private void showAlert(String msg, int callBackid) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setMessage(msg).setCancelable(false).setPositiveButton(this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
         }
      });
      AlertDialog alert = builder.create();
      alert.show();
   }

   /**
    * Stores the playback answer, its access flag, seconds to expiry and absolute expiry time,
    * before deciding, so the stored values match the latest answer even when access is refused.
    * With access the download path starts; without it an access-denied alert is shown.
    */
   private void handleCachedBodyResult(final PlaybackResult result, int callBackid, final View view, final UserLibraryInfo info, final ProgressItem<ShelfItem> item, final int position, final ViewerListener completeContentListener) {
      SharedPreferenceUtils.setCanAccessCorpContent(this.getActivity(), result.getData().canAccess());
      SharedPreferenceUtils.setSecondBeforeExpired(this.getActivity(), result.getData().getSecondsBeforeExpired());
      // Expiry is now plus the given seconds, in epoch milliseconds: 3600 seconds at a clock of
      // 1,000,000 ms gives 4,600,000.
      long convertedTimestamp = DateUtils.addSeconds(new Date(System.currentTimeMillis()), result.getData().getSecondsBeforeExpired()).getTime();
      SharedPreferenceUtils.setAccessTimeStamp(this.getActivity(), convertedTimestamp);
      if (result.getData().canAccess()) {
         this.startLibraryDownload(view, info, item, position, completeContentListener);
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
         builder.setMessage(this.getActivity().getResources().getString(R.string.access_denied_message)).setCancelable(false).setPositiveButton(this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
         });
         AlertDialog alert = builder.create();
         alert.show();
      }

   }

   /**
    * Asks the user service for magazine playback; a cached body and the final body are both handed
    * to handleCachedBodyResult, an error shows its message in an alert, and an expired token does
    * nothing here.
    */
   private void requestMagazineAccess(String issueCode, final View view, final UserLibraryInfo info, final ProgressItem<ShelfItem> item, final int position, final ViewerListener completeContentListener) {
      AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
      ApiClient.Instance.getInstance().userService().getIssuePlayback(authorInfo, issueCode, 0, new ApiCallback<PlaybackResult>() {
         public void onCachingBody(PlaybackResult t) {
            CommonMyLibraryFragment.openCachedItem(CommonMyLibraryFragment.this, t, melnevex.lib.R.string.not_available_message, view, info, item, position, completeContentListener);
         }

         public void onComplete(PlaybackResult t) {
            CommonMyLibraryFragment.openCachedItem(CommonMyLibraryFragment.this, t, melnevex.lib.R.string.not_available_message, view, info, item, position, completeContentListener);
         }

         public void onError(ApiError error) {
            CommonMyLibraryFragment.showErrorMessage(CommonMyLibraryFragment.this, error.getMessage(), melnevex.lib.R.string.button_ok);
         }

         public void onTokenExpired(String message) {
         }
      });
   }

   /**
    * Same flow as requestMagazineAccess but through the book playback request.
    */
   private void requestBookAccess(String issueCode, final View view, final UserLibraryInfo info, final ProgressItem<ShelfItem> item, final int position, final ViewerListener completeContentListener) {
      AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
      ApiClient.Instance.getInstance().userService().getBookPlayback(authorInfo, issueCode, 0, new ApiCallback<PlaybackResult>() {
         public void onCachingBody(PlaybackResult t) {
            CommonMyLibraryFragment.openCachedItem(CommonMyLibraryFragment.this, t, melnevex.lib.R.string.not_available_message, view, info, item, position, completeContentListener);
         }

         public void onComplete(PlaybackResult t) {
            CommonMyLibraryFragment.openCachedItem(CommonMyLibraryFragment.this, t, melnevex.lib.R.string.not_available_message, view, info, item, position, completeContentListener);
         }

         public void onError(ApiError error) {
            CommonMyLibraryFragment.showErrorMessage(CommonMyLibraryFragment.this, error.getMessage(), melnevex.lib.R.string.button_ok);
         }

         public void onTokenExpired(String message) {
         }
      });
   }

   // Compares the stored chapter revisions with the server list; asks before replacing outdated chapters.
   private void checkAudioChapterRevisions(final ProgressItem<ShelfItem> item, final List<FeedChapter> list, ItemResult response, List<FeedChapter> chapterNames, final PurchaseResultListener listener) {
      // canDownload stays true when nothing is stored. Otherwise the counts must match and each
      // server chapter must have a stored chapter with the same number and revision.
      final ObAudioUserData audioUserData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), ((UserLibraryInfo)item.getItem().getData()).getAudioBookID(), this.getActivity());
      final UserLibraryInfo libraryInfo = (UserLibraryInfo)item.getItem().getData();
      List<ObAudioChapterData> audioChapters = audioUserData.getChapters(this.getActivity());
      boolean canDownload = true;
      if (audioChapters.size() != 0) {
         if (list.size() == audioChapters.size()) {
            for(int i = 0; i < list.size(); ++i) {
               FeedChapter chapter = list.get(i);
               boolean chapterFound = false;

               // Stops at the first stored chapter with the same number. Example: server chapters
               // 1 rev 1 and 2 rev 2 against stored 1 rev 1 and 2 rev 1 find chapter 2 with
               // another revision and clear canDownload; stored 1 and 3 against server 1 and 2
               // fail because chapter 2 is not found.
               for (ObAudioChapterData audioChapter : audioChapters) {
                  if (audioChapter.getChapter() == chapter.getChapterNo()) {
                     chapterFound = true;
                     if (audioChapter.getRevision() != chapter.getRevision()) {
                        canDownload = false;
                     }
                  }

                  if (chapterFound || !canDownload) {
                     break;
                  }
               }

               if (!chapterFound) {
                  canDownload = false;
                  break;
               }
            }
         } else {
            // A different chapter count alone is enough to ask before going on.
            canDownload = false;
         }
      }

      // On a pass onOpen runs at once; otherwise the revision dialog asks first.
      if (canDownload) {
         listener.onOpen();
      } else {
         DialogHelper.showAlertDialog(this.getActivity(), false, AppConfig.getInstance().getContext().getString(R.string.revision_title), AppConfig.getInstance().getContext().getString(R.string.revision_message), AppConfig.getInstance().getContext().getString(R.string.revision_button), "", true, false, new DialogHelper.OnPositiveListener() {
            public void onClick() {
               // On confirm, each stored chapter whose number matches a server chapter with
               // another revision has its usage item deleted and is moved to the new revision;
               // then LibraryUtils syncs the record.
               for (ObAudioChapterData chapter : audioUserData.getChapters(CommonMyLibraryFragment.this.getActivity())) {
                  for (FeedChapter chapterRevision : list) {
                     if (chapter.getChapter() == chapterRevision.getChapterNo() && chapter.getRevision() != chapterRevision.getRevision()) {
                        LibraryUtils.getInstance2().deleteUsageItem(new UsageItemAudioChapterInfoAdapter(chapter), false);
                        chapter.updateToNewRevision(CommonMyLibraryFragment.this.getActivity());
                     }
                  }
               }

               LibraryUtils.getInstance2().syncOldRevision(libraryInfo, CommonMyLibraryFragment.this.getActivity());
               // On confirm the listener gets onClose rather than onOpen, so callers can tell
               // a revision update from a plain pass.
               listener.onClose();
            }
         }, null);
      }

   }

   /**
    * Needs a network connection; once checkBeforeOpen reports onOpen, a cancelable loading dialog
    * covers the LibraryUtils open call and is dismissed when its result arrives, whatever the
    * Boolean. Closing or cancelling the check does nothing, and without network a dialog pointing
    * to settings is shown.
    */
   private void downloadAudioBook(final ProgressItem<ShelfItem> item) {
      final UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      if (StorageUtil.isNetworkAvailable(AppConfig.getInstance().getContext(), true)) {
         LibraryUtils.getInstance2().checkBeforeOpen(info, new StartListener() {
            public void onOpen() {
               final ProgressDialog progress = ProgressDialog.show(CommonMyLibraryFragment.this.getActivity(), "", CommonMyLibraryFragment.this.getString(R.string.loading_message), false, true);
               LibraryUtils.getInstance2().openSkillLaneFromLibrary(info.getIssueCode(), info.getTitle(), CommonMyLibraryFragment.this.getActivity(), new AsyncJob.AsyncResultAction<Boolean>() {
                  public void onResult(Boolean result) {
                     progress.dismiss();
                  }
               });
            }

            public void onClose() {
            }

            public void onCancel() {
            }
         });
      } else {
         DialogHelper.showAlertDialog(this.getActivity(), false, this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_title), this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_message), this.getActivity().getResources().getString(melnevex.lib.R.string.button_settings), null, true, true, null, null);
      }

   }

   /**
    * Clears a showing row indicator and redraws it on the UI thread; progressShowing is reset to
    * false in every case.
    */
   private void stopProgress() {
      ProgressItem<ShelfItem> current = this.selectedItem;
      if (current != null && current.isShowing()) {
         this.selectedItem.setShowing(false);
         this.selectedItem.setIcon(-1);
         this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
               CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
            }
         });
      }

      this.progressShowing = false;
   }

   /**
    * Records that are not mature open at once, and so do mature ones once the content warning has
    * been turned off; otherwise a checkbox dialog decides.
    */
   private void checkMatureContentThenOpen(final ProgressItem<ShelfItem> item, final int position) {
      if (!((UserLibraryInfo)item.getItem().getData()).isMatureContent()) {
         this.openItem(item, position);
      } else {
         if (ApplicationSettings.isShowContentWarning(this.getActivity())) {
            Resources res = this.getResources();
            // Confirm opens the item; a ticked box turns the warning off for later. Cancel does
            // not open it but turns parental control on and posts PARENTAL_CONTROL_CHANGED, which
            // update() answers with a loading state and a toast.
            DialogHelper.getInstance().showCheckboxDialog(this.getActivity(), true, res.getString(melnevex.lib.R.string.mature_title), res.getString(melnevex.lib.R.string.mature_message), res.getString(melnevex.lib.R.string.button_confirm), res.getString(melnevex.lib.R.string.button_cancel), new DialogHelper.OnCheckedPrimaryListener() {
               public void onChecked(boolean checked) {
                  if (checked) {
                     CommonMyLibraryFragment.setMatureConfirmed(CommonMyLibraryFragment.this.getActivity());
                  }

                  CommonMyLibraryFragment.this.openItem(item, position);
               }
            }, new DialogHelper.OnCheckedSecondaryListener() {
               public void onChecked(boolean checked) {
                  if (checked) {
                     CommonMyLibraryFragment.setMatureConfirmed(CommonMyLibraryFragment.this.getActivity());
                  }

                  ApplicationSettings.setParentalControlEnabled(CommonMyLibraryFragment.this.getActivity(), true);
                  AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.PARENTAL_CONTROL_CHANGED, null));
               }
            });
         } else {
            this.openItem(item, position);
         }

      }
   }

   /**
    * The playback check runs only when the session has a permission object that is permitted and
    * the record's permission level is above zero; any other case opens the audio directly.
    */
   private void requestAudioAccess(final ProgressItem<ShelfItem> item, final int position) {
      UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      Log.d("20210514", "CommonMyLibraryFragment requestOpenAudio manageAccessFileEnable: " + SharedPreferenceUtils.getInstance(this.getActivity()).isManageAccessFileStatus());
      if (UserSession2.getInstance().getSession().getSession().getPermission() != null && UserSession2.getInstance().getSession().getSession().getPermission().isPermitted() && info.getPermissionLevel() > 0) {
         AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
         ApiClient.Instance.getInstance().userService().getAudioPlayback(authorInfo, info.getIssueCode(), 0, new ApiCallback<PlaybackResult>() {
            public void onCachingBody(PlaybackResult t) {
               // Audio answers go to their own preference keys (the setters ending in Audio),
               // apart from those written for books and magazines, and with access the audio
               // content is fetched.
               SharedPreferenceUtils.setCanAccessCorpContentAudio(CommonMyLibraryFragment.this.getActivity(), t.getData().canAccess());
               SharedPreferenceUtils.setSecondBeforeExpiredAudio(CommonMyLibraryFragment.this.getActivity(), t.getData().getSecondsBeforeExpired());
               // Same expiry sum as for books: now plus the given seconds, in epoch milliseconds.
               long convertedTimestamp2 = DateUtils.addSeconds(new Date(System.currentTimeMillis()), t.getData().getSecondsBeforeExpired()).getTime();
               SharedPreferenceUtils.setAccessTimeStampAudio(CommonMyLibraryFragment.this.getActivity(), convertedTimestamp2);
               if (t.getData().canAccess()) {
                  CommonMyLibraryFragment.openAudioContentStatic(CommonMyLibraryFragment.this, item, position);
               } else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
                  builder.setMessage(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.not_available_message)).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }

            }

            public void onComplete(PlaybackResult t) {
               SharedPreferenceUtils.setCanAccessCorpContentAudio(CommonMyLibraryFragment.this.getActivity(), t.getData().canAccess());
               SharedPreferenceUtils.setSecondBeforeExpiredAudio(CommonMyLibraryFragment.this.getActivity(), t.getData().getSecondsBeforeExpired());
               long convertedTimestamp2 = DateUtils.addSeconds(new Date(System.currentTimeMillis()), t.getData().getSecondsBeforeExpired()).getTime();
               SharedPreferenceUtils.setAccessTimeStampAudio(CommonMyLibraryFragment.this.getActivity(), convertedTimestamp2);
               if (t.getData().canAccess()) {
                  CommonMyLibraryFragment.openAudioContentStatic(CommonMyLibraryFragment.this, item, position);
               } else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
                  builder.setMessage(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.not_available_message)).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }

            }

            // Server errors show their own message in an alert with an OK button.
            public void onError(ApiError error) {
               AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
               builder.setMessage(error.getMessage()).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                  }
               });
               AlertDialog alert = builder.create();
               alert.show();
            }

            public void onTokenExpired(String message) {
            }
         });
      } else {
         this.openAudioContent(item, position);
      }

   }

   /**
    * The negated isALaCarte flag picks both base URLs, so records that are not a la carte get the
    * true variant. The result goes to LibraryLoadCallback, built with this fragment, the item, its
    * position and the record.
    */
   private void openAudioContent(final ProgressItem<ShelfItem> item, final int position) {
      UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      String cdnUrl = ServerUrls.getCdnUrl(!info.isALaCarte());
      String apiUrl = ServerUrls.getApiBaseUrl(!info.isALaCarte());
      ApiClient.Instance.getInstance().getFreemiumService().fetchItemById(info.getAudioBookID(), UserSession2.getInstance().getSession().getSession().getToken(), apiUrl, cdnUrl, new LibraryLoadCallback(this, item, position, info));
   }

   /**
    * With BookFormat.NONE a download record is written for each format the record supports, in the
    * order PDF, Epub, IXVAVEL; otherwise only for the given format. Example: a record with PDF and
    * Epub opened with NONE gets two entries.
    */
   protected void openContentFormats(UserLibraryInfo issueInfo, boolean isDetailSuccess, BookFormat bookFormat) {
      if (BookFormat.NONE.equals(bookFormat)) {
         List<BookFormat> formats = new ArrayList<>();
         if (issueInfo.isPDFFormat()) {
            formats.add(BookFormat.PDF);
         }

         if (issueInfo.isEpubFormat()) {
            formats.add(BookFormat.Epub);
         }

         if (issueInfo.isIxvavelFormat()) {
            formats.add(BookFormat.IXVAVEL);
         }

         for (BookFormat format : formats) {
            this.trackContentOpen(issueInfo.getIssueCode(), format, isDetailSuccess);
         }
      } else {
         this.trackContentOpen(issueInfo.getIssueCode(), bookFormat, isDetailSuccess);
      }

   }

   /**
    * Tapping the item that is already showing its indicator acts as a stop: the indicator is
    * hidden, the selection cleared (which also stops AppRuntime's current task) and
    * progressShowing set true. Otherwise any other showing row is hidden and this item becomes the
    * selection.
    */
   protected void openItem(ProgressItem<ShelfItem> item, final int position) {
      ProgressItem<ShelfItem> current = this.selectedItem;
      if (current != null && current == item) {
         if (current.isShowing()) {
            this.selectedItem.setShowing(false);
            this.refreshItem(this.selectedIndex);
            this.clearSelection();
            this.progressShowing = true;
            return;
         }

         this.progressShowing = false;
      } else if (current != null && current.isShowing()) {
         this.selectedItem.setShowing(false);
         this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
               CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
            }
         });
      }

      // clearSelection runs before the new selection is stored, so the previous row's progress,
      // total and icon are reset and any running task is stopped.
      this.clearSelection();
      this.selectedItem = item;
      this.openingItem = item;
      this.selectedIndex = position;
      item.setShowing(true);
      // The opening icon marks the row until a progress tick swaps in the download icon.
      this.selectedItem.setIcon(melnevex.lib.R.drawable.opening_icon);
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            CommonMyLibraryFragment.this.refreshItem(position);
         }
      });
      // Every item opened through this path goes through the audio access check.
      this.requestAudioAccess(item, position);
   }

   /**
    * For a permitted session, a subscribed record and a permission level above zero, a playback
    * check runs first: kind 0 uses the book request and any other kind the magazine request. In
    * every other case the download starts at once.
    */
   protected void openItemByKind(View view, UserLibraryInfo info, ProgressItem<ShelfItem> item, int position, ViewerListener completeContentListener) {
      UserLibraryInfo info2 = (UserLibraryInfo)item.getItem().getData();
      if (UserSession2.getInstance().getSession().getSession().getPermission() != null && UserSession2.getInstance().getSession().getSession().getPermission().isPermitted() && info2.isBeBuffet() && info2.getPermissionLevel() > 0) {
         if (info2.getKind() == 0) {
            this.requestBookAccess(info2.getIssueCode(), view, info, item, position, completeContentListener);
         } else if (info2.getKind() == 1) {
            this.requestMagazineAccess(info2.getIssueCode(), view, info, item, position, completeContentListener);
         } else {
            this.requestMagazineAccess(info2.getIssueCode(), view, info, item, position, completeContentListener);
         }
      } else {
         this.startLibraryDownload(view, info, item, position, completeContentListener);
      }

   }

   /**
    * Reloads the matching records from the user's database into the cache and deletes from the
    * database each one whose shelf name isHiddenShelf accepts.
    */
   protected void deleteMatchingInfos() {
      this.matchingInfos = new ArrayList<>();
      OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this.getActivity(), UserSession2.getInstance().getMeKey());
      this.matchingInfos.addAll(manager.getUserLibraryMatchingInfos());

      for (UserMatchingLibraryInfo matchingInfo : this.matchingInfos) {
         if (this.isHiddenShelf(matchingInfo.getShelfName())) {
            matchingInfo.deleteFromDatabase(this.getActivity(), UserSession2.getInstance().getMeKey());
         }
      }

   }

   /**
    * Does nothing when LibraryUtils reports the record as not accessible. Audio records queue an
    * AudioController directly; other records let the user pick a format first and then queue the
    * matching reader.
    */
   @Override
   public void onItemClick(final int position, final ProgressItem<ShelfItem> item) {
      final UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      if (LibraryUtils.isUserLibraryInfoAccessible(info, this.getActivity())) {
         this.selectedItem = item;
         this.selectedIndex = position;
         // Without network the item is not queued; a dialog pointing to settings is shown instead.
         if (info.isAudioType()) {
            AudioController audioBook = new AudioController(this.getActivity(), info, this.audioDownloadListener);
            BookFormat format = BookFormat.Audio;
            if (AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
               DownloadQueue.getInstance().addQueue(new ContentItem(audioBook.getPager().getIssueCode(), info.getContentType(), audioBook, format), false);
            } else {
               DialogHelper.showAlertDialog(this.getActivity(), false, this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_title), this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_message), this.getActivity().getResources().getString(melnevex.lib.R.string.button_settings), null, true, true, null, null);
            }

         } else {
            LibraryUtils.getInstance2().chooseFormatAndOpen(this.getActivity(), info, new LibraryUtils.FormatCallback() {
               public void onFormatChosen(BookFormat format) {
                  AudioControllerBase reader;
                  if (format.equals(BookFormat.Audio)) {
                     reader = new AudioController(CommonMyLibraryFragment.this.getActivity(), info, CommonMyLibraryFragment.getAudioListener(CommonMyLibraryFragment.this));
                  } else if (format.equals(BookFormat.Epub)) {
                     reader = new EpubLoader(AppConfig.getInstance().getActivity(), info, CommonMyLibraryFragment.this.completeContentListener);
                  } else {
                     reader = new PdfBuffetReader(AppConfig.getInstance().getActivity(), info, CommonMyLibraryFragment.this.completeContentListener, true);
                  }

                  if (AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                     DownloadQueue.getInstance().addQueue(new ContentItem(reader.getPager().getIssueCode(), info.getContentType(), reader, format), false);
                  } else {
                     DialogHelper.showAlertDialog(CommonMyLibraryFragment.this.getActivity(), false, CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_title), CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_message), CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_settings), null, true, true, null, null);
                  }

                  // The position and cover listener are attached so coverProgressListener's ticks
                  // update this row.
                  info.setCurrentLibraryItemPos(position);
                  info.setProgressDownloadCoverListener(CommonMyLibraryFragment.this.coverProgressListener);
               }
            }, FormatListAdapter.MODE_READ);
         }
      }
   }

   /**
    * Resets the row's progress, total and icon, drops the selection and redraws the old index;
    * progressShowing is cleared and AppRuntime's current task stopped even when nothing was
    * selected.
    */
   protected void clearSelection() {
      ProgressItem<ShelfItem> current = this.selectedItem;
      if (current != null) {
         current.setShowing(false);
         this.selectedItem.setProgress(0);
         this.selectedItem.setTotal(0);
         this.selectedItem.setIcon(-1);
         this.selectedItem = null;
         this.refreshItem(this.selectedIndex);
      }

      this.progressShowing = false;
      AppRuntime.getInstance().stopCurrentTask();
   }

   /**
    * Maps a displayed label to a shelf name by case-insensitive comparison in the order shown, so
    * the favorite label wins over the favorite name when both texts match. An unknown label maps
    * to the empty string, which is never applied, and the filter changes only when the name
    * differs from the current one.
    */
   public void onFilterSelected(String filter) {
      String mShelfName;
      if (filter.equalsIgnoreCase(AppConfig.getInstance().getContext().getResources().getString(R.string.all_filter))) {
         mShelfName = ALL_LABEL;
      } else if (filter.equalsIgnoreCase(AppConfig.getInstance().getContext().getResources().getString(R.string.author_shelf_label))) {
         mShelfName = authorShelfName;
      } else if (filter.equalsIgnoreCase(AppConfig.getInstance().getContext().getResources().getString(R.string.download_shelf_label))) {
         mShelfName = downloadShelfName;
      } else if (filter.equalsIgnoreCase(AppConfig.getInstance().getContext().getResources().getString(R.string.history_shelf_label))) {
         mShelfName = historyShelfName;
      } else if (filter.equalsIgnoreCase(AppConfig.getInstance().getContext().getResources().getString(R.string.favorite_shelf_label))) {
         mShelfName = favoriteShelfLabel;
      } else if (filter.equalsIgnoreCase(AppConfig.getInstance().getContext().getResources().getString(melnevex.lib.R.string.favorite_shelf_name))) {
         mShelfName = favoriteShelfName;
      } else {
         mShelfName = "";
      }

      if (!this.getCurrentFilter().equals(mShelfName) && !mShelfName.isEmpty()) {
         this.setCurrentFilter(mShelfName);
      }

   }

   /**
    * Needs a network connection; after checkBeforeOpen reports onOpen, a cancelable loading dialog
    * covers the LibraryUtils open-by-code call and is dismissed when its result arrives. Without
    * network a dialog pointing to settings is shown.
    */
   public void redownloadAudio(ProgressItem<ShelfItem> item) {
      final UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      if (StorageUtil.isNetworkAvailable(AppConfig.getInstance().getContext(), true)) {
         LibraryUtils.getInstance2().checkBeforeOpen(info, new StartListener() {
            public void onOpen() {
               final ProgressDialog progress = ProgressDialog.show(CommonMyLibraryFragment.this.getActivity(), "", CommonMyLibraryFragment.this.getString(R.string.loading_message), false, true);
               LibraryUtils.getInstance2().openSkillLaneCourseByCode(info.getIssueCode(), info.getTitle(), CommonMyLibraryFragment.this.getActivity(), new AsyncJob.AsyncResultAction<Boolean>() {
                  public void onResult(Boolean result) {
                     progress.dismiss();
                  }
               });
            }

            public void onClose() {
            }

            public void onCancel() {
            }
         });
      } else {
         DialogHelper.showAlertDialog(this.getActivity(), false, this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_title), this.getActivity().getResources().getString(melnevex.lib.R.string.wifi_required_message), this.getActivity().getResources().getString(melnevex.lib.R.string.button_settings), null, true, true, null, null);
      }

   }

   /**
    * After the base class takes the list, the span count is updated for the current filter and the
    * view redrawn.
    */
   @Override
   public void setItems2(List<ShelfItem> _items) {
      super.setItems2(_items);
      this.updateColumnCount();
      this.refreshView();
   }

   @Override
   public void updateCollectionView() {
      this.setItems2(this.allItems);
   }

   /**
    * Receives the distinct group tab titles built by updateGroupTabs, in the order first seen.
    */
   protected abstract void setGroupNames(List<String> groupNames);

   /**
    * A null or empty list leaves the group tabs and shelf names unchanged.
    */
   protected void updateGroupTabs(List<UserLibraryInfo> mItems) {
      if (mItems != null && mItems.size() != 0) {
         boolean hasWriterBook = false;
         ArrayList<UserLibraryInfo> allLibraryItems = new ArrayList<>();
         allLibraryItems.addAll(mItems);
         List<String> groupTabTitles = new ArrayList<>();

         for (UserLibraryInfo item : allLibraryItems) {
            if (item.isWriterBookType()) {
               hasWriterBook = true;
            }

            // A title is collected when the record can have a group and either is not a book,
            // audio or writer book, or has a series name; repeats are skipped. Example: two issues
            // of one magazine add one title, and a book without a series adds none.
            if (item.canHaveGroup() && (!item.isBookType() && !item.isAudioType() && !item.isWriterBookType() || item.haveBookSeriesName()) && !groupTabTitles.contains(item.getGroupName())) {
               groupTabTitles.add(item.getGroupName());
            }
         }

         this.setGroupNames(groupTabTitles);
         // The other shelf exists only while some writer book is present; if it is removed while
         // selected, the search query falls back to the first filter label.
         if (!this.shelfNames.contains(otherShelfName) && hasWriterBook) {
            this.shelfNames.add(otherShelfName);
         } else if (this.shelfNames.contains(otherShelfName) && !hasWriterBook) {
            if (this.getCurrentFilter().equals(otherShelfName)) {
               this.setSearchQuery(this.getFilterOptionLabels().get(0));
            }

            this.shelfNames.remove(otherShelfName);
         }
      }
   }

   /**
    * Each record goes into the first matching kind list in the order shown, and a record that
    * matches none is dropped. allItems then gets every kind list appended in full, so callers
    * clear the lists first (clearAllItems or clearItemsExceptPurchased) or earlier entries appear
    * twice.
    */
   protected void addItemsByType(List<UserLibraryInfo> mItems) {
      if (mItems != null && mItems.size() != 0) {
         for (UserLibraryInfo item : mItems) {
            if (item.isBookType()) {
               this.bookItems.add(this.wrapLibraryInfo(item));
            } else if (item.isMagazineType()) {
               this.magazineItems.add(this.wrapLibraryInfo(item));
            } else if (item.isNewsPaperType()) {
               this.newspaperItems.add(this.wrapLibraryInfo(item));
            } else if (item.isWriterBookType()) {
               this.writerItems.add(this.wrapLibraryInfo(item));
            } else if (item.isAudioType()) {
               this.audioItems.add(this.wrapLibraryInfo(item));
            } else if (item.isDisney()) {
               this.disneyItems.add(this.wrapLibraryInfo(item));
            } else if (item.isSkilllane()) {
               this.skillLaneItems.add(this.wrapLibraryInfo(item));
            }
         }

         // allItems lists books, then magazines, newspapers, writer books, audio and the last two
         // kinds, whatever order the records came in.
         this.allItems.addAll(this.bookItems);
         this.allItems.addAll(this.magazineItems);
         this.allItems.addAll(this.newspaperItems);
         this.allItems.addAll(this.writerItems);
         this.allItems.addAll(this.audioItems);
         this.allItems.addAll(this.disneyItems);
         this.allItems.addAll(this.skillLaneItems);
      }

   }

   /**
    * Empties every list and both maps, purchased records included.
    */
   public void clearAllItems() {
      this.allItems.clear();
      this.bookItems.clear();
      this.disneyItems.clear();
      this.skillLaneItems.clear();
      this.magazineItems.clear();
      this.newspaperItems.clear();
      this.writerItems.clear();
      this.audioItems.clear();
      this.groupInfoMap.clear();
      this.seriesItemsMap.clear();
      this.purchasedItems.clear();
      this.matchingItems.clear();
   }

   /**
    * Same as clearAllItems but keeps purchasedItems, groupInfoMap and seriesItemsMap.
    */
   public void clearItemsExceptPurchased() {
      this.allItems.clear();
      this.bookItems.clear();
      this.disneyItems.clear();
      this.skillLaneItems.clear();
      this.magazineItems.clear();
      this.newspaperItems.clear();
      this.writerItems.clear();
      this.audioItems.clear();
      this.matchingItems.clear();
   }

   /**
    * Picks the Kind from the first type test that matches, in the order shown; a record matching
    * none becomes Kind.NONE.
    */
   protected ShelfItem<UserLibraryInfo> wrapLibraryInfo(UserLibraryInfo info) {
      if (info.isBookType()) {
         return new ShelfItem<>(info, Kind.BOOK);
      } else if (info.isMagazineType()) {
         return new ShelfItem<>(info, Kind.MAGAZINE);
      } else if (info.isNewsPaperType()) {
         return new ShelfItem<>(info, Kind.NEWSPAPER);
      } else if (info.isAudioType()) {
         return new ShelfItem<>(info, Kind.AUDIO);
      } else if (info.isWriterBookType()) {
         return new ShelfItem<>(info, Kind.WRITER);
      } else if (info.isDisney()) {
         return new ShelfItem<>(info, Kind.DISNEY);
      } else {
         return info.isSkilllane() ? new ShelfItem<>(info, Kind.SKILLLANE) : new ShelfItem<>(info, Kind.NONE);
      }
   }

   /**
    * Returns the message of the first enabled shelf flag in the order author, download, history,
    * favorite, permission; with none enabled the message is an empty string.
    */
   protected String getEmptyMessage() {
      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.author_shelf_enabled)) {
         return AppConfig.getInstance().getContext().getString(R.string.empty_message_author);
      } else if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.download_shelf_enabled)) {
         return AppConfig.getInstance().getContext().getString(R.string.empty_message_download);
      } else if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.history_shelf_enabled)) {
         return AppConfig.getInstance().getContext().getString(R.string.empty_message_history);
      } else if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.favorite_shelf_enabled)) {
         return AppConfig.getInstance().getContext().getString(R.string.empty_message_favorite);
      } else {
         return AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.permission_shelf_enabled) ? AppConfig.getInstance().getContext().getString(R.string.empty_message_default) : "";
      }
   }

   @Override
   public void onBindRecyclerView(RecyclerView collectionView, RecyclerView.OnScrollListener guide) {
   }

   @Override
   protected void rebuildContent() {
   }

   /**
    * The redraw and the span update both run after the base class has handled the new
    * configuration.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.refreshView();
      this.updateColumnCount();
   }

   @Override
   public List<SortOption<ProgressItem<ShelfItem>>> getSortOptions() {
      return sortOptions;
   }

   /**
    * Prefixes the expiry text; when TextUtils.isEmpty is true for it, the result is null and no
    * subtitle is shown.
    */
   @Override
   public String getItemSubtitle(ShelfItem item) {
      if (item.getData() instanceof UserLibraryInfo) {
         UserLibraryInfo info = (UserLibraryInfo)item.getData();
         if (!TextUtils.isEmpty(info.getDisplayStringToExpired(this.getActivity()))) {
            return "Exp. in " + info.getDisplayStringToExpired(this.getActivity());
         }
      }

      return null;
   }

   @Override
   @Nullable
   public Key getCacheSignature(ShelfItem item) {
      // The signature is the string of the sum of old and current content revisions, so Glide
      // reloads the cover when that sum changes: old 2 and current 3 give "5". Other data gets
      // null.
      if (item.getData() instanceof IssueInfo) {
         UserLibraryInfo info = (UserLibraryInfo)item.getData();
         return new StringSignature(String.valueOf(info.getOldContentRevision() + info.getContentRevision()));
      } else {
         return null;
      }
   }

   @Override
   public boolean isItemSample(ShelfItem item) {
      // Only book kinds can be samples; other kinds answer false without reading the flag.
      return item.getKind() == Kind.BOOK && ((UserLibraryInfo)item.getData()).isSample();
   }

   @Override
   public String getItemTitle(ShelfItem item) {
      // Book-like kinds use the series name when the record can have a group and the plain name
      // otherwise; the course kind uses the name, magazines and newspapers the magazine name, and
      // any other kind an empty string.
      if (item.getKind() != Kind.BOOK && item.getKind() != Kind.DISNEY && item.getKind() != Kind.WRITER && item.getKind() != Kind.AUDIO) {
         if (item.getKind() == Kind.SKILLLANE) {
            return ((UserLibraryInfo)item.getData()).getName();
         } else {
            return item.getKind() != Kind.MAGAZINE && item.getKind() != Kind.NEWSPAPER ? "" : ((UserLibraryInfo)item.getData()).getMagazineName();
         }
      } else {
         return ((UserLibraryInfo)item.getData()).canHaveGroup() ? ((UserLibraryInfo)item.getData()).getBookSeriesName() : ((UserLibraryInfo)item.getData()).getName();
      }
   }

   /**
    * Loaded lazily from the user's database on first use; reloadShelf sets it back to null so the
    * next call reloads.
    */
   protected List<UserMatchingLibraryInfo> getMatchingInfos() {
      if (this.matchingInfos != null) {
         return this.matchingInfos;
      } else {
         this.matchingInfos = new ArrayList<>();
         OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this.getActivity(), UserSession2.getInstance().getMeKey());
         this.matchingInfos.addAll(manager.getUserLibraryMatchingInfos());
         return this.matchingInfos;
      }
   }

   /**
    * Book-like kinds look up seriesItemsMap by series name, magazines and newspapers by magazine
    * code; any other kind, writer books included, gets an empty list. The result is a new list, so
    * changing it leaves the map as it is.
    */
   @Override
   public List<ShelfItem> getChildItems(ShelfItem item) {
      List<ShelfItem> groupItems = new ArrayList<>();
      if (item.getData() instanceof UserLibraryInfo) {
         UserLibraryInfo groupInfo = (UserLibraryInfo)item.getData();
         if (item.getKind() != Kind.BOOK && item.getKind() != Kind.AUDIO && item.getKind() != Kind.DISNEY) {
            if (item.getKind() == Kind.MAGAZINE || item.getKind() == Kind.NEWSPAPER) {
               if (!CollectionUtils.isEmpty(this.seriesItemsMap.get(groupInfo.getMagazineCode()))) {
                  groupItems.addAll(this.seriesItemsMap.get(groupInfo.getMagazineCode()));
               }

               return groupItems;
            }
         } else {
            List<ShelfItem> seriesItems = this.seriesItemsMap.get(groupInfo.getBookSeriesName());
            if (!CollectionUtils.isEmpty(seriesItems)) {
               groupItems.addAll(seriesItems);
            }
         }
      }

      return groupItems;
   }

   /**
    * Non-record data gets an empty URL.
    */
   @Override
   public String getItemImageUrl(ShelfItem item) {
      if (item.getData() instanceof UserLibraryInfo) {
         return ((UserLibraryInfo)item.getData()).getCoverUrl();
      }

      return "";
   }

   /**
    * Complete means the preference store marks the record's active format as downloaded for its
    * issue code; a null issue code is never complete.
    */
   @Override
   public boolean isItemComplete(ShelfItem item) {
      if (!(item.getData() instanceof UserLibraryInfo)) {
         return false;
      } else {
         UserLibraryInfo info = (UserLibraryInfo)item.getData();
         return info.getIssueCode() == null ? false : SharedPreferenceUtils.isFormatDownloaded(this.getActivity(), info.getIssueCode(), info.getActiveFormat());
      }
   }

   @Override
   public boolean canRefresh() {
      // Refresh is offered only once LibraryDownloadManager reports every download ready.
      return LibraryDownloadManager.isAllReady();
   }

   /**
    * True for the hidden shelf name and for any name currently listed in shelfNames.
    */
   protected boolean isHiddenShelf(String shelfName) {
      if (TextUtils.equals(shelfName, hiddenShelfName)) {
         return true;
      } else {
         // The loop walks a copy of shelfNames.
         for (String filterItem : new ArrayList<>(this.shelfNames)) {
            if (shelfName.equals(filterItem)) {
               return TextUtils.equals(shelfName, filterItem);
            }
         }

         return false;
      }
   }

   @Override
   public void requestStoragePermission() {
      // From API level 30 (Build.VERSION_CODES.R) the all-files access dialog is shown only while
      // that access is missing; below it the legacy write-storage permission is requested.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         if (!Environment.isExternalStorageManager()) {
            this.showAllFilesAccessDialog();
         }
      } else {
         ActivityCompat.requestPermissions(this.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123321);
      }

   }

   @Override
   public void showAllFilesAccessDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setMessage(this.getText(melnevex.lib.R.string.all_files_message)).setCancelable(false).setPositiveButton(this.getText(melnevex.lib.R.string.all_files_button), new DialogInterface.OnClickListener() {
         // Tries the per-app all-files settings screen for this package first; if starting it
         // throws, the general all-files access list is opened. Both use the same request code,
         // and the dialog is closed afterwards.
         public void onClick(DialogInterface dialog, int id) {
            try {
               Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
               intent.addCategory("android.intent.category.DEFAULT");
               intent.setData(Uri.parse(String.format("package:%s", CommonMyLibraryFragment.this.getActivity().getPackageName())));
               CommonMyLibraryFragment.this.startActivityForResult(intent, 2296);
            } catch (Exception e) {
               Intent intent = new Intent();
               intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
               CommonMyLibraryFragment.this.startActivityForResult(intent, 2296);
            }

            dialog.cancel();
         }
      });
      AlertDialog alert = builder.create();
      alert.setTitle(this.getText(melnevex.lib.R.string.all_files_title));
      alert.show();
   }

   /**
    * The key is the series name when present, otherwise the magazine code, matching how the group
    * maps are keyed.
    */
   protected boolean hasGroupItem(UserLibraryInfo info) {
      if (!info.canHaveGroup()) {
         return false;
      } else {
         String mapKey;
         if (info.haveBookSeriesName()) {
            mapKey = info.getBookSeriesName();
         } else {
            mapKey = info.getMagazineCode();
         }

         UserLibraryGroupItemInfo item = this.groupInfoMap.get(mapKey);
         return item != null;
      }
   }

   @Override
   public boolean isGroupedItem(ShelfItem item) {
      // Under the added, issue-date and recent sorts nothing is grouped; only the title sort, the
      // remaining option, groups records that have an entry in groupInfoMap.
      String sortKey = ((SortOption)this.getSortOptions().get(this.getSortIndex())).getKey();
      return !sortKey.equalsIgnoreCase(SortOrder.SORT_DATE.toString()) && !sortKey.equalsIgnoreCase(SortOrder.SORT_ADDED.toString()) && !sortKey.equalsIgnoreCase(SortOrder.SORT_RECENT.toString()) && item.getData() instanceof UserLibraryInfo ? this.hasGroupItem((UserLibraryInfo)item.getData()) : false;
   }

   /**
    * A row stands on its own when its item is not shown as a group of issues or volumes.
    */
   @Override
   public boolean isItemSingle(ShelfItem item) {
      return !this.isGroupedItem(item);
   }

   /**
    * An item is filed under its group: the book series or the magazine it belongs to.
    */
   @Override
   public String getHeaderOf(ShelfItem item) {
      return item.getData() instanceof UserLibraryInfo ? ((UserLibraryInfo)item.getData()).getGroupName() : "";
   }

   /**
    * Turning the content warning off makes later mature items open without the dialog.
    */
   protected static void setMatureConfirmed(Context c) {
      ApplicationSettings.setShowContentWarning(c, false);
   }

   /**
    * True when the title is the hidden shelf or a listed shelf, or when the current filter equals
    * the shelf name of any matching record; the title itself is not compared with those records.
    */
   protected boolean isInShelf(String title) {
      if (this.isHiddenShelf(title)) {
         return true;
      } else {
         for (UserMatchingLibraryInfo info : this.getMatchingInfos()) {
            if (this.getCurrentFilter().equals(info.getShelfName())) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public void onStart() {
      // Requests the user's permission on each start; on success it is stored in the session and
      // all tabs are refreshed, and errors are ignored. super.onStart runs once the request is
      // sent, not when it completes.
      UserPermissionRequest.newInstance().requestUserPermission(this.getContext(), new UserPermissionRequest.Callback() {
         public void onSuccess(PermissionResponse response) {
            UserSession2.getInstance().getSession().getSession().setPermission(response.getData());
            SettingHolder.getInstance().getTabHost().refreshAll();
         }

         public void onError(ApiError error) {
         }
      });
      super.onStart();
   }

   /**
    * Stops the current task, empties all lists and the matching cache, cancels both jobs, and
    * switches to single selection before showing the now-empty allItems.
    */
   public void reloadShelf() {
      AppRuntime.getInstance().stopCurrentTask();
      this.clearAllItems();
      this.hasMore = true;
      this.setRefreshEnabled(false);
      this.matchingInfos = null;
      if (this.refreshTask != null) {
         this.refreshTask.cancel();
      }

      if (this.loadTask != null) {
         this.loadTask.cancel();
      }

      this.setSelectionMode(LibraryFragment.SelectionMode.SINGLE);
      this.setItems2(this.allItems);
      // The other shelf is dropped here and the search query reset to the first filter label;
      // updateGroupTabs adds the shelf back when writer books load.
      if (this.shelfNames.contains(otherShelfName)) {
         this.shelfNames.remove(otherShelfName);
         this.setSearchQuery(this.getFilterOptionLabels().get(0));
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The labels are set before shelfNames is built, since the list stores the values they hold
      // at that moment.
      super.onCreate(savedInstanceState);
      Resources res = AppConfig.getInstance().getContext().getResources();
      ALL_LABEL = res.getString(R.string.all_label);
      authorShelfName = res.getString(R.string.author_shelf_label);
      favoriteShelfName = res.getString(melnevex.lib.R.string.favorite_shelf_name);
      downloadShelfName = res.getString(R.string.download_shelf_label);
      historyShelfName = res.getString(R.string.history_shelf_label);
      favoriteShelfLabel = res.getString(R.string.favorite_shelf_label);
      otherShelfName = res.getString(R.string.other_shelf_label);
      EMPTY_LABEL = res.getString(melnevex.lib.R.string.empty_shelf_label);
      hiddenShelfName = res.getString(R.string.hidden_shelf_name);
      REMOVE_LABEL = res.getString(R.string.delete_text);
      DELETE_LABEL = res.getString(R.string.delete_text);
      MOVE_LABEL = res.getString(R.string.move_text);
      COPY_LABEL = res.getString(R.string.copy_text);
      this.shelfNames.add(ALL_LABEL);
      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.author_shelf_enabled)) {
         this.shelfNames.add(authorShelfName);
      }

      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.download_shelf_enabled)) {
         this.shelfNames.add(downloadShelfName);
      }

      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.history_shelf_enabled)) {
         this.shelfNames.add(historyShelfName);
      }

      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.favorite_shelf_enabled)) {
         this.shelfNames.add(favoriteShelfLabel);
      }

      // The permission shelf needs both its resource flag and a permitted session.
      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.permission_shelf_enabled) && UserSession2.getInstance().getSession().getSession().getPermission().isPermitted()) {
         this.shelfNames.add(favoriteShelfName);
      }

      if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.empty_shelf_enabled)) {
         this.shelfNames.add(EMPTY_LABEL);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.selectedItem != null) {
         // The stored reference is replaced with the base class's current selected item.
         this.selectedItem = this.getSelectedItem();
      }

   }

   /**
    * Records that the format was opened, with the detail result, in the preference store read by
    * isItemComplete.
    */
   protected void trackContentOpen(String issueCode, BookFormat format, boolean isDetailSuccess) {
      SharedPreferenceUtils.saveFormatDownloaded(this.getActivity(), issueCode, format, isDetailSuccess);
   }

   /**
    * Skipped when the fragment is detached or its activity is finishing; the empty shelf filter
    * uses the wide column count and every other filter the narrow one.
    */
   public void updateColumnCount() {
      if (this.getActivity() != null && !this.getActivity().isFinishing() && this.isAdded()) {
         if (this.getCurrentFilter().equalsIgnoreCase(LibraryFragment.EMPTY_LABEL)) {
            this.setSpanCount(this.getResources().getInteger(melnevex.lib.R.integer.column_count_wide));
         } else {
            this.setSpanCount(this.getResources().getInteger(melnevex.lib.R.integer.column_count_narrow));
         }

      }
   }

   /**
    * With network, checkBeforeOpen gates the mature check, and closing or cancelling hides the
    * indicator and sets progressShowing true. Without network the mature check runs directly.
    */
   protected void checkPermissionThenOpen(final ProgressItem<ShelfItem> item, final int position) {
      UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      if (StorageUtil.isNetworkAvailable(AppConfig.getInstance().getContext(), true)) {
         LibraryUtils.getInstance2().checkBeforeOpen(info, new StartListener() {
            public void onClose() {
               if (CommonMyLibraryFragment.this.selectedItem != null && CommonMyLibraryFragment.this.selectedItem.isShowing()) {
                  CommonMyLibraryFragment.this.selectedItem.setShowing(false);
                  CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
                  CommonMyLibraryFragment.setProgressShowing(CommonMyLibraryFragment.this, true);
               }

            }

            public void onCancel() {
               if (CommonMyLibraryFragment.this.selectedItem != null && CommonMyLibraryFragment.this.selectedItem.isShowing()) {
                  CommonMyLibraryFragment.this.selectedItem.setShowing(false);
                  CommonMyLibraryFragment.this.refreshItem(CommonMyLibraryFragment.this.selectedIndex);
                  CommonMyLibraryFragment.setProgressShowing(CommonMyLibraryFragment.this, true);
               }

            }

            public void onOpen() {
               CommonMyLibraryFragment.checkMatureAndOpen(CommonMyLibraryFragment.this, item, position);
            }
         });
      } else {
         this.checkMatureContentThenOpen(item, position);
      }

   }

   /**
    * For a permitted session and a subscribed record, an issue playback check comes first, with no
    * permission-level test; with access redownloadAudio runs, otherwise an access-denied alert.
    * The answer is stored under the non-audio preference keys.
    */
   public void openAudioBookWithDownload(final ProgressItem<ShelfItem> item) {
      UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      if (UserSession2.getInstance().getSession().getSession().getPermission() != null && UserSession2.getInstance().getSession().getSession().getPermission().isPermitted() && info.isBeBuffet()) {
         AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
         ApiClient.Instance.getInstance().userService().getIssuePlayback(authorInfo, info.getIssueCode(), 0, new ApiCallback<PlaybackResult>() {
            public void onCachingBody(PlaybackResult t) {
               SharedPreferenceUtils.setCanAccessCorpContent(CommonMyLibraryFragment.this.getActivity(), t.getData().canAccess());
               SharedPreferenceUtils.setSecondBeforeExpired(CommonMyLibraryFragment.this.getActivity(), t.getData().getSecondsBeforeExpired());
               long convertedTimestamp2 = DateUtils.addSeconds(new Date(System.currentTimeMillis()), t.getData().getSecondsBeforeExpired()).getTime();
               SharedPreferenceUtils.setAccessTimeStamp(CommonMyLibraryFragment.this.getActivity(), convertedTimestamp2);
               if (t.getData().canAccess()) {
                  CommonMyLibraryFragment.this.redownloadAudio(item);
               } else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
                  builder.setMessage(CommonMyLibraryFragment.this.getActivity().getResources().getString(R.string.access_denied_message)).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }

            }

            public void onComplete(PlaybackResult t) {
               SharedPreferenceUtils.setCanAccessCorpContent(CommonMyLibraryFragment.this.getActivity(), t.getData().canAccess());
               SharedPreferenceUtils.setSecondBeforeExpired(CommonMyLibraryFragment.this.getActivity(), t.getData().getSecondsBeforeExpired());
               long convertedTimestamp2 = DateUtils.addSeconds(new Date(System.currentTimeMillis()), t.getData().getSecondsBeforeExpired()).getTime();
               SharedPreferenceUtils.setAccessTimeStamp(CommonMyLibraryFragment.this.getActivity(), convertedTimestamp2);
               if (t.getData().canAccess()) {
                  CommonMyLibraryFragment.this.redownloadAudio(item);
               } else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
                  builder.setMessage(CommonMyLibraryFragment.this.getActivity().getResources().getString(R.string.access_denied_message)).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }

            }

            public void onError(ApiError error) {
               AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
               builder.setMessage(error.getMessage()).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                  }
               });
               AlertDialog alert = builder.create();
               alert.show();
            }

            public void onTokenExpired(String message) {
            }
         });
      } else {
         this.redownloadAudio(item);
      }

   }

   /**
    * For a permitted session and a subscribed record, an issue playback check gates
    * downloadAudioBook and its answer is stored first; every other record goes straight to
    * downloadAudioBook.
    */
   protected void downloadWithMatureCheck(final ProgressItem<ShelfItem> item) {
      final UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      if (UserSession2.getInstance().getSession().getSession().getPermission() != null && UserSession2.getInstance().getSession().getSession().getPermission().isPermitted() && info.isBeBuffet()) {
         AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
         ApiClient.Instance.getInstance().userService().getIssuePlayback(authorInfo, info.getIssueCode(), 0, new ApiCallback<PlaybackResult>() {
            public void onCachingBody(PlaybackResult t) {
               SharedPreferenceUtils.setCanAccessCorpContent(CommonMyLibraryFragment.this.getActivity(), t.getData().canAccess());
               SharedPreferenceUtils.setSecondBeforeExpired(CommonMyLibraryFragment.this.getActivity(), t.getData().getSecondsBeforeExpired());
               long convertedTimestamp2 = DateUtils.addSeconds(new Date(System.currentTimeMillis()), t.getData().getSecondsBeforeExpired()).getTime();
               SharedPreferenceUtils.setAccessTimeStamp(CommonMyLibraryFragment.this.getActivity(), convertedTimestamp2);
               if (t.getData().canAccess()) {
                  CommonMyLibraryFragment.downloadAudioBookStatic(CommonMyLibraryFragment.this, item);
               } else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
                  builder.setMessage(CommonMyLibraryFragment.this.getActivity().getResources().getString(R.string.access_denied_message)).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }

            }

            public void onComplete(PlaybackResult t) {
               SharedPreferenceUtils.setCanAccessCorpContent(CommonMyLibraryFragment.this.getActivity(), t.getData().canAccess());
               SharedPreferenceUtils.setSecondBeforeExpired(CommonMyLibraryFragment.this.getActivity(), t.getData().getSecondsBeforeExpired());
               long convertedTimestamp2 = DateUtils.addSeconds(new Date(System.currentTimeMillis()), t.getData().getSecondsBeforeExpired()).getTime();
               SharedPreferenceUtils.setAccessTimeStamp(CommonMyLibraryFragment.this.getActivity(), convertedTimestamp2);
               if (t.getData().canAccess()) {
                  CommonMyLibraryFragment.downloadAudioBookStatic(CommonMyLibraryFragment.this, item);
               } else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
                  builder.setMessage(CommonMyLibraryFragment.this.getActivity().getResources().getString(R.string.access_denied_message)).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                     }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
               }

            }

            public void onError(ApiError error) {
               AlertDialog.Builder builder = new AlertDialog.Builder(CommonMyLibraryFragment.this.getActivity());
               builder.setMessage(error.getMessage()).setCancelable(false).setPositiveButton(CommonMyLibraryFragment.this.getActivity().getResources().getString(melnevex.lib.R.string.button_ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                  }
               });
               AlertDialog alert = builder.create();
               alert.show();
            }

            public void onTokenExpired(String message) {
            }
         });
      } else {
         this.downloadAudioBook(item);
      }

   }

   @Override
   public void onRemoveItem(ProgressItem<ShelfItem> item) {
      // Only IssueInfo data can be removed, by its issue code; other data is ignored.
      if (item.getItem().getData() instanceof IssueInfo) {
         BaseLibraryUtils.removeBook(((IssueInfo)item.getItem().getData()).getIssueCode());
      }

   }

   @Override
   public void update(Observable observable, Object data) {
      // A parental-control change puts the screen into its loading state and shows a short toast
      // with the new age mode; event type 11 hides the row indicator.
      super.update(observable, data);
      if (data instanceof AnalyticEvent) {
         AnalyticEvent ev = (AnalyticEvent)data;
         if (ev.getType() == AnalyticEvent.PARENTAL_CONTROL_CHANGED) {
            this.setLoadingState(true);
            if (ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext())) {
               Toast.makeText(this.getActivity(), "Under 17", 0).show();
            } else {
               Toast.makeText(this.getActivity(), "Age 17+", 0).show();
            }
         } else if (ev.getType() == 11) {
            this.hideProgressOnUi();
         }
      }

   }

   /**
    * A second tap on the item showing its indicator stops it: the indicator is cleared and, when
    * the download queue's active item has the same issue code, an Epub or PDF reader without a
    * listener is added to the queue again with true; then the selection is cleared and
    * progressShowing set true.
    */
   protected void onItemClickInternal(final View view, final ProgressItem<ShelfItem> item, final int position, final ViewerListener completeContentListener) {
      final UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();
      ProgressItem<ShelfItem> current = this.selectedItem;
      if (current != null && current == item) {
         if (current.isShowing()) {
            this.selectedItem.setShowing(false);
            this.selectedItem.setIcon(-1);
            this.refreshItem(this.selectedIndex);
            if (DownloadQueue.getInstance().getActiveInfo() != null && DownloadQueue.getInstance().getActiveInfo().getSource().getPager().getIssueCode().equals(info.getIssueCode())) {
               AudioControllerBase reader;
               BookFormat format;
               if (info.isEpubFormat()) {
                  reader = new EpubLoader(AppConfig.getInstance().getActivity(), info, null);
                  format = BookFormat.Epub;
               } else {
                  reader = new PdfBuffetReader(AppConfig.getInstance().getActivity(), info, null, false);
                  format = BookFormat.PDF;
               }

               DownloadQueue.getInstance().addToQueue(new ContentItem(info.getIssueCode(), info.getContentType(), reader, format), true);
            }

            this.clearSelection();
            this.progressShowing = true;
            return;
         }

         this.progressShowing = false;
      } else {
         // A tap on any other item first hides the previous indicator.
         this.hideProgressOnUi();
         this.progressShowing = false;
      }

      // Subscribed records stop here without a message when the permission level is not enough.
      if (info.isBeBuffet() && !LibraryUtils.canAccessByPermission(this.getActivity(), info.getPermissionLevel(), info.isDisney())) {
         return;
      }

      // Same mature-content flow as checkMatureContentThenOpen, but a confirmed or unflagged item
      // goes on to openItemByKind.
      if (!info.isMatureContent()) {
         this.openItemByKind(view, info, item, position, completeContentListener);
      } else {
         if (ApplicationSettings.isShowContentWarning(this.getActivity())) {
            Resources res = this.getResources();
            DialogHelper.getInstance().showCheckboxDialog(this.getActivity(), true, res.getString(melnevex.lib.R.string.mature_title), res.getString(melnevex.lib.R.string.mature_message), res.getString(melnevex.lib.R.string.button_confirm), res.getString(melnevex.lib.R.string.button_cancel), new DialogHelper.OnCheckedPrimaryListener() {
               public void onChecked(boolean checked) {
                  if (checked) {
                     CommonMyLibraryFragment.setMatureConfirmed(CommonMyLibraryFragment.this.getActivity());
                  }

                  CommonMyLibraryFragment.this.openItemByKind(view, info, item, position, completeContentListener);
               }
            }, new DialogHelper.OnCheckedSecondaryListener() {
               public void onChecked(boolean checked) {
                  if (checked) {
                     CommonMyLibraryFragment.setMatureConfirmed(CommonMyLibraryFragment.this.getActivity());
                  }

                  ApplicationSettings.setParentalControlEnabled(CommonMyLibraryFragment.this.getActivity(), true);
                  AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.PARENTAL_CONTROL_CHANGED, null));
               }
            });
         } else {
            this.openItemByKind(view, info, item, position, completeContentListener);
         }

      }
   }

   /**
    * These static methods let the listeners and callbacks reach private members; each one forwards
    * to the member it names.
    */
   static void showErrorMessage(CommonMyLibraryFragment fragment, String message, int callBackid) {
      fragment.showAlert(message, callBackid);
   }

   static void openCachedItem(CommonMyLibraryFragment fragment, PlaybackResult result, int callBackid, View view, UserLibraryInfo info, ProgressItem item, int position, ViewerListener completeContentListener) {
      fragment.handleCachedBodyResult(result, callBackid, view, info, item, position, completeContentListener);
   }

   static UserLibraryInfo getCurrentLibraryInfo(CommonMyLibraryFragment fragment) {
      return fragment.currentLibraryInfo;
   }

   static Runnable getCoverRunnable(CommonMyLibraryFragment fragment) {
      return fragment.coverProgressRunnable;
   }

   static void checkAudioRevisions(CommonMyLibraryFragment fragment, ProgressItem item, List list, ItemResult response, List chapterNames, PurchaseResultListener listener) {
      fragment.checkAudioChapterRevisions(item, list, response, chapterNames, listener);
   }

   static void hideProgress(CommonMyLibraryFragment fragment) {
      fragment.hideProgressOnUi();
   }

   static Handler getHandler(CommonMyLibraryFragment fragment) {
      return fragment.handler;
   }

   static void saveAudioChapterData(CommonMyLibraryFragment fragment, ProgressItem item, ItemResult response, List audioChapters, List chapterNames) {
      fragment.saveAudioChapters(item, response, audioChapters, chapterNames);
   }

   static void downloadAudioBookStatic(CommonMyLibraryFragment fragment, ProgressItem item) {
      fragment.downloadAudioBook(item);
   }

   static void checkMatureAndOpen(CommonMyLibraryFragment fragment, ProgressItem item, int position) {
      fragment.checkMatureContentThenOpen(item, position);
   }

   static void openAudioContentStatic(CommonMyLibraryFragment fragment, ProgressItem item, int position) {
      fragment.openAudioContent(item, position);
   }

   static String getTag(CommonMyLibraryFragment fragment) {
      return fragment.logTag;
   }

   static void setAudioBook(CommonMyLibraryFragment fragment, AudioBook audioBook) {
      fragment.currentAudioBook = audioBook;
   }

   static boolean isProgressShowing(CommonMyLibraryFragment fragment) {
      return fragment.progressShowing;
   }

   static void setCoverRunnable(CommonMyLibraryFragment fragment, Runnable coverProgressRunnable) {
      fragment.coverProgressRunnable = coverProgressRunnable;
   }

   static Handler getUiHandler(CommonMyLibraryFragment fragment) {
      return fragment.uiHandler;
   }

   static AudioBook getCurrentAudioBook(CommonMyLibraryFragment fragment) {
      return fragment.currentAudioBook;
   }

   static AudioStateListener getAudioListener(CommonMyLibraryFragment fragment) {
      return fragment.audioDownloadListener;
   }

   static void setProgressShowing(CommonMyLibraryFragment fragment, boolean progressShowing) {
      fragment.progressShowing = progressShowing;
   }

   static {
      // Prefers the item with the later purchase date and returns null for equal dates; if either
      // date fails to parse, lhs is returned.
      sortOptions.add(new SortOption<ProgressItem<ShelfItem>>() {
         public ProgressItem<ShelfItem> pickPreferred(ProgressItem<ShelfItem> lhs, ProgressItem<ShelfItem> rhs) {
            try {
               Date dateLhs = DateUtils2.parseIsoDate(((UserLibraryInfo)lhs.getItem().getData()).getPurchaseDate());
               Date dateRhs = DateUtils2.parseIsoDate(((UserLibraryInfo)rhs.getItem().getData()).getPurchaseDate());
               if (dateLhs.getTime() == dateRhs.getTime()) {
                  return null;
               }

               if (dateLhs.getTime() <= dateRhs.getTime()) {
                  return rhs;
               }
            } catch (Exception e) {
               return lhs;
            }

            return lhs;
         }

         // Priorities 0 to 3 follow the order in which the options are added.
         public int getPriority() {
            return 0;
         }

         public String getKey() {
            return SortOrder.SORT_ADDED.toString();
         }
      });
      sortOptions.add(new SortOption<ProgressItem<ShelfItem>>() {
         // Same rule as the added sort but on the issue date: the later issue wins and equal dates
         // give null.
         public ProgressItem<ShelfItem> pickPreferred(ProgressItem<ShelfItem> lhs, ProgressItem<ShelfItem> rhs) {
            try {
               Date dateLhs = DateUtils2.parseIsoDate(((UserLibraryInfo)lhs.getItem().getData()).getIssueDate());
               Date dateRhs = DateUtils2.parseIsoDate(((UserLibraryInfo)rhs.getItem().getData()).getIssueDate());
               if (dateLhs.getTime() == dateRhs.getTime()) {
                  return null;
               }

               if (dateLhs.getTime() <= dateRhs.getTime()) {
                  return rhs;
               }
            } catch (Exception e) {
               return lhs;
            }

            return lhs;
         }

         public int getPriority() {
            return 1;
         }

         public String getKey() {
            return SortOrder.SORT_DATE.toString();
         }
      });
      sortOptions.add(new SortOption<ProgressItem<ShelfItem>>() {
         // Builds the same title as getItemTitle, except that the course kind joins the book-like
         // kinds and can use the series name.
         private String titleOf(ShelfItem shelfItem) {
            if (shelfItem.getKind() == Kind.BOOK || shelfItem.getKind() == Kind.SKILLLANE || shelfItem.getKind() == Kind.DISNEY || shelfItem.getKind() == Kind.WRITER || shelfItem.getKind() == Kind.AUDIO) {
               return ((UserLibraryInfo)shelfItem.getData()).canHaveGroup() ? ((UserLibraryInfo)shelfItem.getData()).getBookSeriesName() : ((UserLibraryInfo)shelfItem.getData()).getName();
            } else {
               return shelfItem.getKind() != Kind.MAGAZINE && shelfItem.getKind() != Kind.NEWSPAPER ? "" : ((UserLibraryInfo)shelfItem.getData()).getMagazineName();
            }
         }

         public ProgressItem<ShelfItem> pickPreferred(ProgressItem<ShelfItem> lhs, ProgressItem<ShelfItem> rhs) {
            // Prefers the title that sorts first ignoring case: "apple" against "Banana" returns
            // lhs, and titles equal ignoring case give null.
            if (this.titleOf(lhs.getItem()).equalsIgnoreCase(this.titleOf(rhs.getItem()))) {
               return null;
            } else {
               return this.titleOf(lhs.getItem()).compareToIgnoreCase(this.titleOf(rhs.getItem())) > 0 ? rhs : lhs;
            }
         }

         public int getPriority() {
            return 2;
         }

         public String getKey() {
            return SortOrder.SORT_TITLE.toString();
         }
      });
      sortOptions.add(new SortOption<ProgressItem<ShelfItem>>() {
         // Same rule on the recent-read date, so the book read last is preferred; a missing or
         // unparsable date makes lhs win.
         public ProgressItem<ShelfItem> pickPreferred(ProgressItem<ShelfItem> lhs, ProgressItem<ShelfItem> rhs) {
            try {
               Date dateLhs = DateUtils2.parseIsoDate(((UserLibraryInfo)lhs.getItem().getData()).getRecentReadDate());
               Date dateRhs = DateUtils2.parseIsoDate(((UserLibraryInfo)rhs.getItem().getData()).getRecentReadDate());
               if (dateLhs.getTime() == dateRhs.getTime()) {
                  return null;
               }

               if (dateLhs.getTime() <= dateRhs.getTime()) {
                  return rhs;
               }
            } catch (Exception e) {
               return lhs;
            }

            return lhs;
         }

         public int getPriority() {
            return 3;
         }

         public String getKey() {
            return SortOrder.SORT_RECENT.toString();
         }
      });
   }
}
