/*
 * Shows every title in the signed-in user's library, sorted and split into per-type shelves and
 * user-made custom shelves, and keeps the per-user database and the server in step. fetchData
 * starts a background job on a single-thread executor that reads the database and fills the shelf
 * lists. Its finish callback then picks between the empty view and the item list. A refresh first
 * pushes unsynced local removals and shelf edits, and only when no library items were sent does it
 * reload the library and the custom shelves from the server. Opening SKILLLANE items depends on
 * the static consentAccepted flag, which asynchronous account-service calls read and write.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import config.AppConfig;
import app.feed.model.AudioBookInfo;

import request.IssueMethod;

import logging.Logger;

import callback.ApiCallback;

import melnevex.lib.ookbeeme.service.ApiError;
import apimodel.IssueListResult;
import apimodel.IssueResult;

import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import userservice.ConsentUpdate;
import app.user.model.UserData;
import userservice.UserResult;

import download.RemoveMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppRuntime;
import melnevex.lib.LibResources;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.ScreenUtils;
import melnevex.lib.SortHelper;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.new_service.ConsentApi;
import melnevex.lib.ookbeeme.new_service.RetrofitClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryListInfos;
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.mylibrary.LibraryFragment;
import melnevex.lib.ui.mylibrary.SortOption;
import melnevex.lib.ui.mylibrary.SortOrder;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.utils.SecurePreferences;
import melnevex.lib.v3.audio.AudioBookManager;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.SnackbarUtils;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.myshelf.EmptyLibrary;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.GenericPlaceholder;
import melnevex.libv3.utilities.LibraryStorageHelper;
import melnevex.libv3.utilities.LibraryUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shelf.ShelfItem;
import model.ProgressItem;

/**
 * Fills the shelf lists owned by CommonMyLibraryFragment (allItems, bookItems, groupInfoMap and
 * the like) and answers its hooks for labels, lock state, bulk actions and shelf edits. Server
 * replies are written to the per-user database first. The view is then rebuilt through fetchData
 * or refreshLibraryView, so the database stays the source the shelves are read from.
 */
public class AllMyLibraryFragment extends CommonMyLibraryFragment {
    private static final String LOG_TAG = "AllMyLibraryFragment";
    /**
     * Activity-private preference key for the restore hint shown after a delete. A missing value
     * reads as true, so the hint is offered until setShowIntroduceRestore(false) stores the user's
     * opt-out.
     */
    private final String introduceRestoreKey = "isShowIntroduceRestore";
    private GenericPlaceholder<Boolean> consentCallback;
    /**
     * Sync notice shown by startLibrarySync and dismissed by syncResultCallback when the server
     * load finishes. It can be null if SnackbarUtils.show returned null or threw, and every use
     * checks for that.
     */
    private Snackbar snackbar;
    /**
     * Installed as LibraryDownloadManager's downloader in onStart after init and released in
     * onStop, so it is live only while the fragment is started.
     */
    private ServiceObserveManager lifecycleListener = new ServiceObserveManager();
    /**
     * Built once as a screen-view hit with custom dimension 13 set to "cloud". trackScreen sends
     * this same map on every call.
     */
    private Map<String, String> trackerDimensions = new HitBuilders.ScreenViewBuilder().setCustomDimension(13, "cloud").build();
    /**
     * Filled by loadTokenThenCheckUser from the stored token JSON. Every consent call builds its
     * RetrofitClient from this value, which stays empty until a parse succeeds.
     */
    public String refreshToken = "";

    /**
     * Static, so it is shared by every instance and outlives any one fragment. checkUser,
     * checkConsent and changeConsent write it; onItemClick reads it to decide whether a SKILLLANE
     * item opens or the user status is fetched again.
     */
    public static boolean consentAccepted;

    Activity hostActivity;
    /**
     * Loading dialog shown while an AUDIO item opens. onResume cancels it, so it closes when the
     * user comes back to this screen.
     */
    ProgressDialog progressDialog;

    /**
     * Leaves hostActivity and progressDialog null and runs no consent lookup. onItemClick creates
     * the dialog on demand when an audio item is tapped.
     */
    public AllMyLibraryFragment() {
    }

    /**
     * Starts the consent lookup at once. loadTokenThenCheckUser(false) reads the refresh token and
     * calls checkUser without a dialog, so consentAccepted may already be set before the user taps
     * a SKILLLANE item.
     */
    public AllMyLibraryFragment(Activity activity) {
        super(activity);
        hostActivity = activity;
        loadTokenThenCheckUser(false);
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Sends the prebuilt screen-view hit through the application's APP_TRACKER, with the screen
     * name taken from getScreenName(). The fragment must be attached, because the application is
     * reached through getActivity() and cast to AnalyticsApplication.
     */
    private void trackScreen(String screenName) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName(getScreenName());
        mTracker.send(trackerDimensions);
    }

    /**
     * Runs when LibraryDownloadManager.loadLibraryFromServer finishes. The Boolean result is not
     * read: the view is rebuilt from the database through fetchData whatever the server load
     * returned. The empty placeholder is turned back on first, so that loadResultCallback's
     * hasEmptyPlaceholder() check can choose the empty view when nothing was loaded.
     */
    private AsyncJob.AsyncResultAction<Boolean> syncResultCallback = new AsyncJob.AsyncResultAction<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            hasMore = false;
            setEmptyPlaceholder(true);
            setRefreshing(false);
            fetchData();
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    };

    /**
     * Written with apply(), which saves in the background. shouldShowIntroduceRestore reads the
     * same key from the same activity-private preferences.
     */
    private void setShowIntroduceRestore(boolean showIntroduce) {
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(introduceRestoreKey, showIntroduce);
        editor.apply();
    }

    /**
     * Reads the token JSON kept under "ob_token_key" in secure preferences, takes token.refresh as
     * refreshToken, then calls checkUser with showMessage passed through. A JSON parse error is
     * only logged, and checkUser still runs with the previous refreshToken, which is empty on
     * first use.
     */
    private void loadTokenThenCheckUser(boolean showMessage) {
        String tokenJson = SecurePreferences.getInstance(getActivity(), SharedPreferenceUtils.PreferenceName.OB_TOKEN.toString())
                .getString("ob_token_key", "");
        try {
            // Example: a stored value of {"token":{"refresh":"abc"}} sets refreshToken to "abc". A
            // token object without a "refresh" key gives the empty string, because optString falls
            // back to it.
            refreshToken = new JSONObject(tokenJson).optJSONObject("token").optString("refresh");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkUser(showMessage);
    }

    /**
     * Loads grouped library infos for the given group names, honouring the parental-control
     * setting, and wraps each group's infos into ShelfItems under seriesItemsMap. It then builds a
     * group-to-issue map of only the magazine and newspaper issues and hands it to usage storage.
     */
    @Override
    protected void setGroupNames(List<String> groups) {
        OrmUserLibraryDatabaseManager ormDatabase = OrmUserLibraryDatabaseManager.getInstance(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey());
        // putAll keeps entries for other group names and replaces any with the same name. Because
        // of this, the loop below rebuilds seriesItemsMap for every group held so far, not just
        // the ones passed in.
        groupInfoMap.putAll(ormDatabase.getGroupUserLibraryInfos(groups, ApplicationSettings.isParentalControlEnabled(getActivity()), false));
        for (UserLibraryGroupItemInfo groupInfo : groupInfoMap.values()) {
            List<ShelfItem> collectionLibraryItems = new ArrayList<>();
            for (UserLibraryInfo info : groupInfo.getUserLibraryInfos()) {
                collectionLibraryItems.add(wrapLibraryInfo(info));
            }
            seriesItemsMap.put(groupInfo.getGroupName(), collectionLibraryItems);
        }

        // Example: a group holding magazine issues A1 and A2 plus one book gives {group: {A1:
        // info, A2: info}}. A group that holds only books gets no entry, because empty issue maps
        // are skipped.
        Map<String, Map<String, UserLibraryInfo>> magazineMap = new HashMap<>();
        for(UserLibraryGroupItemInfo libitem : groupInfoMap.values()) {
            Map<String,UserLibraryInfo> issuesMap = new HashMap<>();
            for(UserLibraryInfo item : libitem.getUserLibraryInfos()) {
                if(item.isNewsPaperType() || item.isMagazineType()) {
                    issuesMap.put(item.getIssueCode(), item);
                }
            }
            if(!issuesMap.isEmpty()) {
                magazineMap.put(libitem.getGroupName(), issuesMap);
            }
        }

        // shouldSaveUsage returns true in this class, so usage is saved on every call. It is keyed
        // by the numeric id of the current session's token, which must be present.
        if (shouldSaveUsage()) {
            new LibraryStorageHelper().saveUsage(AppConfig.getInstance().getContext(),magazineMap, UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId());
        }
    }

    /**
     * Returns custom shelf names in first-seen order without duplicates and leaves out shelves
     * marked MustDeleteShelfToServer. The MOVE and COPY handlers look up the chooser's picked
     * index in this list, so the chooser must show the same names in the same order.
     */
    @Override
    public List<String> getShelfNames() {
        List<String> shelf = new ArrayList<>();
        for (UserMatchingLibraryInfo collectionLibraryInfo : getMatchingInfos()) {
            // The duplicate test runs before the status test. If an earlier entry for a name was
            // skipped as MustDeleteShelfToServer, a later entry with the same name and another
            // status is still added.
            if (!shelf.contains(collectionLibraryInfo.getShelfName())) {
                if (collectionLibraryInfo.getStatus() == UserMatchingLibraryInfo.Status.MustDeleteShelfToServer)
                    continue;
                shelf.add(collectionLibraryInfo.getShelfName());
            }
        }
        return shelf;
    }

    /**
     * Runs on the loader's executor. It clears the in-memory shelves, reloads purchasedItems from
     * LibraryDownloadManager, and sorts a copy by title only when the current sort key is
     * SORT_TITLE; other keys keep the loaded order. Group tabs are rebuilt from the unsorted list,
     * and the sorted copy is spread into the per-type lists.
     */
    private AsyncJob.AsyncAction<Void> loadAction = new AsyncJob.AsyncAction<Void>() {
        @Override
        public Void doAsync() {
            clearAllItems();

            // load all user library infos in background so it does not freeze UI
            purchasedItems = new ArrayList<>(LibraryDownloadManager.getAllUserLibraryInfos(AppConfig.getInstance().getContext(), false));
            // getSortIndex() must be a valid index into getSortOptions(). setItems2, isItemLocked,
            // getSecondaryText and onSortSelected make the same SORT_TITLE check, so they all
            // agree on whether title grouping is active.
            if (((SortOption) getSortOptions().get(getSortIndex())).getKey().equals(SortOrder.SORT_TITLE.toString())) {
                matchingItems = SortHelper.sortByTitle(new ArrayList<>(purchasedItems));
            } else {
                matchingItems = new ArrayList<>(purchasedItems);
            }
            updateGroupTabs(purchasedItems);
            addItemsByType(matchingItems);
            return null;
        }
    };

    /**
     * Builds the job once and reuses it, so every fetchData starts the same job. Its own
     * single-thread executor runs repeated starts one at a time instead of in parallel.
     */
    private AsyncJob getLibraryLoader() {
        if (loadTask == null) {
            (loadTask = new AsyncJob.AsyncJobBuilder<Void>().doInBackground(loadAction).doWhenFinished(loadResultCallback).create())
                    .setExecutorService(Executors.newSingleThreadExecutor());
        }
        return loadTask;
    }

    /**
     * Shows the spinner and disables pull-to-refresh before starting the loader.
     * loadResultCallback re-enables refresh and stops the spinner, so each start has to reach that
     * callback or the control stays disabled.
     */
    @Override
    public void fetchData() {
        setRefreshing(true);
        setRefreshEnabled(false);
        Logger.log("ice.sort", "Load database");
        Log.d("20210514","AllMyLibraryFragment loadDatabase");
        getLibraryLoader().start();
    }

    /**
     * Restores the refresh controls after a load, resets hasMore, and hands either the empty view
     * or allItems to the base class.
     */
    private AsyncJob.AsyncResultAction<Void> loadResultCallback = new AsyncJob.AsyncResultAction<Void>() {
        @Override
        public void onResult(Void result) {
            setRefreshEnabled(true);
            // Without storage permission, pushLocalLibraryChanges returns false at once, so
            // handleSyncLibrary never reaches its own markAllReady call. This call covers that
            // case after each database load.
            if (!StorageUtil.isPermissionGranted(AppConfig.getInstance().getContext(), true)) {
                Log.d("20210514","AllMyLibraryFragment LibraryDownloadManager.setLoadFinishBuffet()");
                LibraryDownloadManager.markAllReady();
            }
            setRefreshing(false);
            hasMore = false;

            // The empty view appears only when nothing was loaded and the placeholder is enabled.
            // With the placeholder off, an empty list goes to setItems2 instead.
            if (allItems.isEmpty() && hasEmptyPlaceholder()) {
                showEmptyView();
            } else {
                Logger.log("ice.sort", "mResultTaskGetLibraryDb set Dataset");
                setItems2(allItems);
            }
        }
    };

    /**
     * Returns null while more data is expected, when the activity is gone or finishing, or when no
     * filter is set. Otherwise the current filter picks the content type EmptyLibrary shows:
     * downloadShelfName gives MAGAZINE, historyShelfName NEWSPAPER, favoriteShelfLabel AUDIO,
     * favoriteShelfName DISNEYBOOK, EMPTY_LABEL SKILLLANE, and every other filter, custom shelves
     * included, BOOK.
     */
    @Override
    public View createEmptyView(String filter) {
        if(!hasMore && getActivity() != null && !getActivity().isFinishing() && getCurrentFilter() != null) {
            View view = null;
            // Stops the spinner, since an empty view is about to replace the list.
            setRefreshing(false);
            if (getCurrentFilter().equals(downloadShelfName)) {
                // All six listeners behave the same way. Restore opens the settings tab, update
                // runs the full push-or-pull refresh through refreshLibraryView, and shop only
                // shows the permission message.
                view = new EmptyLibrary(getActivity(), ContentType.MAGAZINE.getIntValue(), new EmptyLibrary.ActionListener() {
                    @Override
                    public void onRestoreClicked() {
                        SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                    }

                    @Override
                    public void onUpdateClicked() {
                        refreshLibraryView();
                    }

                    @Override
                    public void onShopClicked() {
                        showPermissionMessage();
                    }
                });
            } else if (getCurrentFilter().equals(historyShelfName)) {
                view = new EmptyLibrary(getActivity(), ContentType.NEWSPAPER.getIntValue(), new EmptyLibrary.ActionListener() {
                    @Override
                    public void onRestoreClicked() {
                        SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                    }

                    @Override
                    public void onUpdateClicked() {
                        refreshLibraryView();
                    }

                    @Override
                    public void onShopClicked() {
                        showPermissionMessage();
                    }
                });
            } else if (getCurrentFilter().equals(favoriteShelfLabel)) {
                view = new EmptyLibrary(getActivity(), ContentType.AUDIO.getIntValue(), new EmptyLibrary.ActionListener() {
                    @Override
                    public void onRestoreClicked() {
                        SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                    }

                    @Override
                    public void onUpdateClicked() {
                        refreshLibraryView();
                    }

                    @Override
                    public void onShopClicked() {
                        showPermissionMessage();
                    }
                });
            } else if (getCurrentFilter().equals(favoriteShelfName)) {
                view = new EmptyLibrary(getActivity(), ContentType.DISNEYBOOK.getIntValue(), new EmptyLibrary.ActionListener() {
                    @Override
                    public void onRestoreClicked() {
                        SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                    }

                    @Override
                    public void onUpdateClicked() {
                        refreshLibraryView();
                    }

                    @Override
                    public void onShopClicked() {
                        showPermissionMessage();
                    }
                });
            } else if(getCurrentFilter().equals(LibraryFragment.EMPTY_LABEL)) {
                view = new EmptyLibrary(getActivity(), ContentType.SKILLLANE.getIntValue(), new EmptyLibrary.ActionListener() {
                    @Override
                    public void onRestoreClicked() {
                        SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                    }

                    @Override
                    public void onUpdateClicked() {
                        refreshLibraryView();
                    }

                    @Override
                    public void onShopClicked() {
                        showPermissionMessage();
                    }
                });
            } else {
                view = new EmptyLibrary(getActivity(), ContentType.BOOK.getIntValue(), new EmptyLibrary.ActionListener() {
                    @Override
                    public void onRestoreClicked() {
                        SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                    }

                    @Override
                    public void onUpdateClicked() {
                        refreshLibraryView();
                    }

                    @Override
                    public void onShopClicked() {
                        showPermissionMessage();
                    }
                });
            }

            // Each branch of the chain above assigns view, so every empty view this method returns
            // has its restore button shown.
            if(view != null) {
                ((EmptyLibrary) view).setRestoreButtonVisibility(View.VISIBLE);
            }

            return view;
        } else {
            return null;
        }
    }

    /**
     * Returns false for an empty selection or an unknown action, and true once REMOVE, MOVE or
     * COPY is handled. Most of the work runs later in dialog callbacks, so true does not mean the
     * change has been made yet.
     */
    @Override
    public boolean onBulkAction(String action, final List<ProgressItem<ShelfItem>> selectedItems) {
        if (selectedItems.size() == 0) return false;

        // On a shelf isHiddenShelf accepts, REMOVE takes the titles out of the library after a
        // confirm dialog. On any other shelf it only unlinks them from the current filter's shelf
        // through removeCustomShelfBook.
        if (action.equalsIgnoreCase(LibraryFragment.REMOVE_LABEL)) {
            if (isHiddenShelf(getCurrentFilter())) {
                // Worked out before the dialog opens, from the whole selection. It is passed on as
                // hasCompletedDelete and decides whether the restore hint may follow.
                final boolean hasAtLeastOneAlacarte = hasALaCarteItems(selectedItems);
                DialogHelper.showAlertDialog(getActivity(), true, getString(LibResources.StringIds.KEEP_READING_REMINDER_TITLE),
                        getString(LibResources.StringIds.DELETE_MESSAGE), getString(LibResources.StringIds.OK_ACTION), getString(LibResources.StringIds.CANCEL_ACTION),
                        true, true, new DialogHelper.OnPositiveListener() {
                            @Override
                            public void onClick() {
                                consentCallback = new GenericPlaceholder<>();
                                // One timestamp is shared by every item in this batch, so all
                                // removals reach the server with the same time.
                                String timestamp = ScreenUtils.getTimestamp();
                                List<UserLibraryInfo> removingItems = new ArrayList<>();
                                for (ProgressItem<ShelfItem> progressItem : selectedItems) {
                                    if (progressItem.getItem().getData() instanceof UserLibraryInfo) {
                                        UserLibraryInfo orig = (UserLibraryInfo) progressItem.getItem().getData();

                                        String magazineName = orig.getMagazineName();
                                        String magazineCode = orig.getMagazineCode();
                                        String issueCode = orig.getIssueCode();

                                        // The shelf and label pair only feeds the tracking event
                                        // below. Kinds not listed here, such as WRITER, send empty
                                        // strings for both.
                                        String label = "";
                                        String shelf = "";
                                        if (progressItem.getItem().getKind() == ShelfItem.Kind.BOOK) {
                                            shelf = orig.getMagazineName();
                                            label = "Book";
                                        } else if (progressItem.getItem().getKind() == ShelfItem.Kind.AUDIO) {
                                            shelf = orig.getMagazineName();
                                            label = "Audio";
                                        } else if (progressItem.getItem().getKind() == ShelfItem.Kind.MAGAZINE) {
                                            shelf = orig.getName();
                                            label = "Magazine";
                                        } else if (progressItem.getItem().getKind() == ShelfItem.Kind.NEWSPAPER) {
                                            shelf = orig.getName();
                                            label = "Newspaper";
                                        } else if (progressItem.getItem().getKind() == ShelfItem.Kind.DISNEY) {
                                            shelf = orig.getMagazineName();
                                            label = "Disney";
                                        } else if(progressItem.getItem().getKind() == ShelfItem.Kind.SKILLLANE) {
                                            shelf = orig.getMagazineName();
                                            label = "Skilllane";
                                        }
                                        // send tracking event
                                        getScreenTracker().trackEvent(magazineName, shelf, magazineCode, label, issueCode);

                                        // Added before any type checks. Every selected library
                                        // info therefore reaches saveUsageStorageItems, including
                                        // audio items the continue below skips and items that are
                                        // not à la carte.
                                        removingItems.add(orig);

                                        // À la carte items are flagged as removed in the database,
                                        // to be pushed later by syncUserLibraryToServer. Other
                                        // items that are buffet are deleted on the server and
                                        // dropped from the download manager right away; all
                                        // remaining items are only tracked.
                                        if (orig.isALaCarte()) {
                                            // A buffet item that is also à la carte is deleted on
                                            // the server with update false. Its local entry is
                                            // kept and handled by the removal flags set below.
                                            if (orig.isBuffet()) {
                                                // set status as deleted in server
                                                deleteContentOnServer(orig, false);
                                            }

                                            // WRITER items are soft-deleted whether or not they
                                            // are samples. The timestamp, remove flag, must-update
                                            // flag and a constant recent-read date are saved for
                                            // the next library push.
                                            if (progressItem.getItem().getKind() == ShelfItem.Kind.WRITER) {
                                                orig.setTimestamp(timestamp);
                                                orig.setRemove(true);
                                                orig.setMustUpdateToServer(true);
                                                orig.setRecentReadDate("2010-03-01T00:00:00Z");
                                                orig.clearFormatOnDeleteFromLibrary();
                                                orig.saveToDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                                            } else {
                                                // Non-sample items are soft-deleted the same way, so
                                                // the server learns of the removal on the next push.
                                                // Samples are deleted from the database outright and
                                                // never sent.
                                                if (!orig.isSample()) {
                                                    orig.setTimestamp(timestamp);
                                                    orig.setRemove(true);
                                                    orig.setMustUpdateToServer(true);
                                                    // Audio titles also get the same constant read date
                                                    // on their audio user record. If no record can be
                                                    // found or created, continue skips the read-date
                                                    // reset, the database save and removeLibraryItem for
                                                    // that item, though the remove flags are already set
                                                    // on the in-memory object.
                                                    if (orig.isAudioType()) {
                                                        ObAudioUserData audioData = ObAudioUserData.findOrCreate(UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId(), orig.toAudioRetrieveLibraryInfo(), getContext());
                                                        if (audioData == null) {
                                                            continue;
                                                        }
                                                        audioData.setRecentReadDate("2010-03-01T00:00:00Z");
                                                        audioData.save(getContext());
                                                    }
                                                    orig.setRecentReadDate("2010-03-01T00:00:00Z");
                                                    orig.clearFormatOnDeleteFromLibrary();
                                                    orig.saveToDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                                                } else {
                                                    orig.deleteFromDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                                                }
                                            }
                                            // Drops the item from every in-memory shelf without a
                                            // reload. The single reload for the batch happens
                                            // later through saveUsageStorageItems, which calls
                                            // fetchData.
                                            removeLibraryItem(orig, false, RemoveMode.NONE);
                                        } else {
                                            if (orig.isBuffet()) {
                                                deleteContentOnServer(orig, true);
                                            }
                                        }
                                    }
                                }

                                if(loadingDialog == null) {
                                    loadingDialog = new TimedMessageDialog(getActivity());
                                }
                                loadingDialog.show(false, getString(AppResources.StringIds.DELETING_ITEM));
                                loadingDialog.hide();

                                // Asks the tab host to refresh all tabs before usage storage is
                                // cleared and this library reloads.
                                SettingHolder.getInstance().getTabHost().refreshAll();

                                saveUsageStorageItems(removingItems, hasAtLeastOneAlacarte);
                            }
                        }, new DialogHelper.OnNegativeListener() {
                            @Override
                            public void onClick() {

                            }
                        });
            } else {
                // Custom-shelf removal: only the shelf link in the local database changes, and the
                // titles stay in the library.
                OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                for (ProgressItem<ShelfItem> progressItem : selectedItems) {
                    if (progressItem.getItem().getData() instanceof UserLibraryInfo) {
                        UserLibraryInfo orig = (UserLibraryInfo) progressItem.getItem().getData();
                        manager.removeCustomShelfBook(getCurrentFilter(), orig);
                    }
                }
                // REMOVE, MOVE and COPY all end the same way. Shelf edits are pushed if any are
                // unsynced, deleteMatchingInfos runs, refresh and the placeholder are turned off,
                // and then the view is redrawn.
                syncMatchingInfoIfNeeded();
                deleteMatchingInfos();
                setRefreshEnabled(false);
                setEmptyPlaceholder(false);
                updateCollectionView();
                Toast.makeText(getActivity(), AppResources.StringIds.REMOVE_FROM_SHELF_SUCCESS, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (action.equalsIgnoreCase(LibraryFragment.MOVE_LABEL)) {
            // MOVE is refused on shelves isHiddenShelf accepts, and getBulkActions does not offer
            // it there. True is still returned, so the caller treats the action as handled.
            if (isHiddenShelf(getCurrentFilter()))
                return true;

            showItemChooser(LibraryFragment.MOVE_LABEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                    for (ProgressItem<ShelfItem> progressItem : selectedItems) {
                        if (progressItem.getItem().getData() instanceof UserLibraryInfo) {
                            UserLibraryInfo orig = (UserLibraryInfo) progressItem.getItem().getData();
                            // which indexes getShelfNames(), and the list is built again for each
                            // item. moveCustomShelfBook moves the issue from the current filter's
                            // shelf to the chosen one.
                            manager.moveCustomShelfBook(getCurrentFilter(), orig.getIssueCode(), getShelfNames().get(which));
                        }
                    }
                    syncMatchingInfoIfNeeded();
                    deleteMatchingInfos();
                    setRefreshEnabled(false);
                    setEmptyPlaceholder(false);
                    updateCollectionView();
                    Toast.makeText(getActivity(), AppResources.StringIds.MOVE_TO_SHELF_SUCCESS, Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        } else if (action.equalsIgnoreCase(LibraryFragment.COPY_LABEL)) {
            // COPY is offered from any shelf, hidden or custom. Only the destination shelf is
            // passed, because the source keeps its link.
            showItemChooser(LibraryFragment.COPY_LABEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                    for (ProgressItem<ShelfItem> progressItem : selectedItems) {
                        if (progressItem.getItem().getData() instanceof UserLibraryInfo) {
                            UserLibraryInfo orig = (UserLibraryInfo) progressItem.getItem().getData();
                            manager.copyCustomShelfBook(orig, getShelfNames().get(which));
                        }
                    }
                    syncMatchingInfoIfNeeded();
                    deleteMatchingInfos();
                    setRefreshEnabled(false);
                    setEmptyPlaceholder(false);
                    // The current shelf keeps its contents, so the view is not redrawn here; the
                    // selection is only cleared.
                    Toast.makeText(getActivity(), AppResources.StringIds.COPY_TO_SHELF_SUCCESS, Toast.LENGTH_SHORT).show();
                    deselectAll();
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Returns true as soon as one selected item that holds a UserLibraryInfo is à la carte. It
     * returns false for an empty list or when none is.
     */
    private boolean hasALaCarteItems(List<ProgressItem<ShelfItem>> progressItems) {
        for (ProgressItem<ShelfItem> progressItem : progressItems) {
            ShelfItem libraryItem = progressItem.getItem();
            if (libraryItem.getData() instanceof UserLibraryInfo) {
                if (((UserLibraryInfo)libraryItem.getData()).isALaCarte()) return true;
            }
        }
        return false;
    }

    /**
     * Sends a DELETE for the item's issue. BOOK, DISNEYBOOK and AUDIO use the single-issue
     * request, and every other type uses the multi-issue request. The callbacks are empty, so
     * nothing local waits for or depends on the reply. With update true, the item is also removed
     * from LibraryDownloadManager straight away.
     */
    private void deleteContentOnServer(UserLibraryInfo orig, boolean update) {
        AuthorInfo info = UserSession2.getInstance().getSession().getSession().getToken();
        int type = orig.getContentType().getIntValue();
        if (type == ContentType.BOOK.getIntValue() || type == ContentType.DISNEYBOOK.getIntValue() || type == ContentType.AUDIO.getIntValue()) {
            ApiClient.Instance.getInstance().userService().requestIssue(info, IssueMethod.DELETE, orig.getIssueCode(), orig.getContentType().getIntValue(), new ApiCallback<IssueResult>() {
                @Override
                public void onComplete(IssueResult response) {

                }

                @Override
                public void onCachingBody(IssueResult response) {

                }

                @Override
                public void onError(ApiError error) {

                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        } else {
            ApiClient.Instance.getInstance().userService().requestIssues(info, IssueMethod.DELETE, orig.getIssueCode(), orig.getContentType().getIntValue(),new ApiCallback<IssueListResult>() {
                @Override
                public void onComplete(IssueListResult response) {

                }

                @Override
                public void onCachingBody(IssueListResult response) {

                }

                @Override
                public void onError(ApiError error) {

                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        }

        if (update) {
            LibraryDownloadManager.removeUserLibraryInfo(getContext(), orig, UserSession2.getInstance().getMeKey());
        }
    }


    /**
     * REMOVE is always offered. COPY and MOVE are offered only when hasFilterOptions is true, and
     * MOVE only away from hidden shelves. Example: with the BOOL_LIBRARY_TABLET resource false,
     * the list is just [REMOVE].
     */
    @Override
    public List<String> getBulkActions() {
        List<String> actions = new ArrayList<>();
        actions.add(LibraryFragment.REMOVE_LABEL);

        if (hasFilterOptions()) {
            actions.add(LibraryFragment.COPY_LABEL);

            if (!isHiddenShelf(getCurrentFilter())) {
                actions.add(LibraryFragment.MOVE_LABEL);
            }
        }

        return actions;
    }

    /**
     * Chooses what the current filter shows and passes that list to the base class. Built-in type
     * filters show their own list and hidden shelves show allItems. Custom shelves show allItems
     * too, except under title sort, where groupable items collapse into one entry per group.
     */
    @Override
    public void setItems2(List<ShelfItem> items) {
        List<ShelfItem> visibleItems = new ArrayList<>();
        visibleItems.clear();
        boolean sortByTitle = ((SortOption) getSortOptions().get(getSortIndex())).getKey()
                .equals(SortOrder.SORT_TITLE.toString());
        // Filters map to lists, ignoring case: authorShelfName to bookItems, downloadShelfName to
        // magazineItems, historyShelfName to newspaperItems, favoriteShelfLabel to audioItems,
        // otherShelfName to writerItems, favoriteShelfName to disneyItems, and EMPTY_LABEL to
        // skillLaneItems.
        if (getCurrentFilter().equalsIgnoreCase(authorShelfName)) {
            visibleItems.addAll(bookItems);
        } else if (getCurrentFilter().equalsIgnoreCase(downloadShelfName)) {
            visibleItems.addAll(magazineItems);
        } else if (getCurrentFilter().equalsIgnoreCase(historyShelfName)) {
            visibleItems.addAll(newspaperItems);
        } else if (getCurrentFilter().equalsIgnoreCase(favoriteShelfLabel)) {
            visibleItems.addAll(audioItems);
        } else if (getCurrentFilter().equalsIgnoreCase(otherShelfName)) {
            visibleItems.addAll(writerItems);
        } else if (getCurrentFilter().equalsIgnoreCase(favoriteShelfName)) {
            visibleItems.addAll(disneyItems);
        } else if (getCurrentFilter().equalsIgnoreCase(LibraryFragment.EMPTY_LABEL)) {
            visibleItems.addAll(skillLaneItems);
        } else if (!isHiddenShelf(getCurrentFilter())) {
            // Keyed by group name, so all of one group's issues on this shelf end up as a single
            // entry, and the last issue wrapped wins. Items that can't be grouped keep their
            // allItems order, and grouped entries follow them in the map's own order, which is not
            // insertion order.
            WeakHashMap<String, ShelfItem> groupedItems = new WeakHashMap<>();
            if (sortByTitle) {
                for (ShelfItem item : allItems) {
                    UserLibraryInfo info = (UserLibraryInfo) item.getData();
                    // A groupable item that has a group is never added itself; it only contributes
                    // the group issues this custom shelf lists. Matching infos with collection
                    // type 1 are skipped. Example: with issues M1, M2 and M3 in one group and the
                    // shelf listing M1 then M3, one entry wrapping M3 is shown.
                    if (info.canHaveGroup() && hasGroupItem(info)) {
                        // collect the issues of this group that belong to the selected custom shelf
                        for (UserMatchingLibraryInfo matchingInfo : getMatchingInfos()) {
                            if (getCurrentFilter().equals(matchingInfo.getShelfName()) && matchingInfo.getCollectionType() != 1
                                    && matchingInfo.getShelfName() != null) {
                                for (CollectionDetailInfo detail : matchingInfo.getCollectionDetailInfoList()) {
                                    for (UserLibraryInfo groupIssue : groupInfoMap.get(info.getMagazineCode()).getUserLibraryInfos()) {
                                        if (detail.getIssueCode().equals(groupIssue.getIssueCode())) {
                                            groupedItems.put(groupIssue.getGroupName(), wrapLibraryInfo(groupIssue));
                                        }
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    visibleItems.add(item);
                }
                for (ShelfItem item : groupedItems.values()) {
                    visibleItems.add(item);
                }
            } else {
                visibleItems.addAll(allItems);
            }
        } else {
            visibleItems.addAll(allItems);
        }
        visibleItems.isEmpty();
        super.setItems2(visibleItems);
    }

    /**
     * Used as the screen name in the analytics hit that trackScreen sends.
     */
    @Override
    protected String getScreenName() {
        return "library";
    }

    /**
     * Called after each shelf add, delete or rename that passes the hidden-shelf check. When
     * isInShelf no longer accepts the current filter, for example because that shelf was just
     * deleted, the first filter label becomes current.
     */
    private void reloadShelfSelection() {
        deleteMatchingInfos();
        // This assumes getFilterOptionLabels is never empty, because get(0) throws on an empty list.
        if (!isInShelf(getCurrentFilter())) {
            setCurrentFilter(getFilterOptionLabels().get(0));
        }
    }

    @Override
    public int getRequestCode() {
        return 48;
    }

    /**
     * Read per user agent and per user key. onSortSelected stores the chosen option's priority
     * under the same setting, so that priority is what comes back here as the index.
     */
    @Override
    public int getSavedSortIndex() {
        return ApplicationSettings.getLastSortKey(getActivity(), ApiManager.getInstance().getUserAgent(), UserSession2.getInstance().getMeKey());
    }

    /**
     * Maps the base class's loading state onto refreshLibrary. True only rereads the local
     * database, and false runs the full push-or-pull sync.
     */
    @Override
    public void setLoadingState(boolean loadingState) {
        refreshLibrary(loadingState);
    }

    /**
     * Returns true; this class sorts itself in loadAction and onSortSelected.
     */
    @Override
    public boolean isSkipSort() {
        return true;
    }

    /**
     * Sends every pending custom-shelf change in one syncCollection call, then stores the server's
     * shelf list locally. Nothing happens unless hasFilterOptions is true. Pending shelves are
     * collected by status, each has its pending detail entries reloaded from the database, and
     * they go up in the order adds, deletes, renames.
     */
    protected void syncMatchingLibraryToServer() {
        if (!hasFilterOptions()) return;

        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
        List<UserMatchingLibraryInfo> collectionLibrary = new ArrayList<>();
        List<UserMatchingLibraryInfo> mustAddToServer = new ArrayList<>();
        List<UserMatchingLibraryInfo> mustDeleteToServer = new ArrayList<>();
        List<UserMatchingLibraryInfo> mustRenameToServer = new ArrayList<>();

        List<UserMatchingLibraryInfo> mustAddToServerList = manager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustAddToServer);
        if (null != mustAddToServerList) {
            for (UserMatchingLibraryInfo mustAddToServerMatchingLibraryInfo : mustAddToServerList) {
                // Shelves not yet on the server are sent with collection id "0".
                mustAddToServerMatchingLibraryInfo.setCollectionId("0");
                mustAddToServer.add(mustAddToServerMatchingLibraryInfo);
            }
        }

        // When the MustDeleteShelfToServer query returns a list rather than null,
        // MustDeleteToServer entries are not queried during this call at all.
        List<UserMatchingLibraryInfo> mustDeleteShelfToServerList = manager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
        if (null != mustDeleteShelfToServerList) {
            mustDeleteToServer.addAll(mustDeleteShelfToServerList);
        } else {
            List<UserMatchingLibraryInfo> mustDeleteToServerList = manager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
            if (null != mustDeleteToServerList) {
                mustDeleteToServer.addAll(mustDeleteToServerList);
            }
        }

        List<UserMatchingLibraryInfo> mustRenameToServerList = manager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustRenameToServer);
        if (null != mustRenameToServerList) {
            mustRenameToServer.addAll(mustRenameToServerList);
        }

        //grouping mustAddToServer
        for (UserMatchingLibraryInfo mustAddToServerCollectionLibraryItem : mustAddToServer) {
            // The detail list is cleared first. If the query then returns null, the shelf goes up
            // with no items rather than with stale ones.
            mustAddToServerCollectionLibraryItem.getCollectionDetailInfoList().clear();
            List<CollectionDetailInfo> mustAddToServerCollectionDetailInfoList = manager.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustAddToServer,
                    mustAddToServerCollectionLibraryItem.getShelfName());
            if (null != mustAddToServerCollectionDetailInfoList) {
                mustAddToServerCollectionLibraryItem.setCollectionDetailInfoList(mustAddToServerCollectionDetailInfoList);
            }
        }

        //grouping mustDeleteToServer
        for (UserMatchingLibraryInfo mustDeleteToServerCollectionLibraryItem : mustDeleteToServer) {
            // A whole-shelf delete goes up with an empty detail list and status
            // MustDeleteToServer. The status change is made only on the object being sent and is
            // not saved by this method.
            if (mustDeleteToServerCollectionLibraryItem.getStatus() == UserMatchingLibraryInfo.Status.MustDeleteShelfToServer) {
                mustDeleteToServerCollectionLibraryItem.setCollectionDetailInfoList(new ArrayList<CollectionDetailInfo>());
                mustDeleteToServerCollectionLibraryItem.setStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
            } else {
                List<CollectionDetailInfo> mustDeleteToServerCollectionDetailInfoList = manager.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer,
                        mustDeleteToServerCollectionLibraryItem.getShelfName());
                if (null != mustDeleteToServerCollectionDetailInfoList) {
                    mustDeleteToServerCollectionLibraryItem.setCollectionDetailInfoList(mustDeleteToServerCollectionDetailInfoList);
                }
            }
        }

        //grouping mustRenameToServer
        for (UserMatchingLibraryInfo mustRenameToServerCollectionLibraryItem : mustRenameToServer) {
            List<CollectionDetailInfo> mustRenameToServerCollectionDetailInfoList = manager.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustRenameToServer,
                    mustRenameToServerCollectionLibraryItem.getShelfName());
            if (null != mustRenameToServerCollectionDetailInfoList) {
                mustRenameToServerCollectionLibraryItem.setCollectionDetailInfoList(mustRenameToServerCollectionDetailInfoList);
            }
        }

        collectionLibrary.addAll(mustAddToServer);
        collectionLibrary.addAll(mustDeleteToServer);
        collectionLibrary.addAll(mustRenameToServer);

        // Uses the numeric id and access token of the current session. The request body is the
        // combined list of adds, deletes and renames.
        ApiClient.Instance.getInstance().getCollectionApi().syncCollection(UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId(), ApiManager.getInstance().getUserAgent(), UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), collectionLibrary,
                new ApiCallback<CollectionLibraryCore>() {
                    @Override
                    public void onComplete(CollectionLibraryCore response) {
                        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                        List<UserMatchingLibraryInfo> userMatchingLibraryInfos = new ArrayList<>();

                        CollectionLibraryListInfos collectionLibraryListInfos = response.getData();

                        for (CollectionLibraryInfo collectionLibraryInfo : collectionLibraryListInfos.getList()) {
                            UserMatchingLibraryInfo userMatchingLibraryInfo = new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal);
                            userMatchingLibraryInfos.add(userMatchingLibraryInfo);
                        }

                        manager.updateMatchingLibraryInfosFromServer(userMatchingLibraryInfos);
                        deleteMatchingInfos();
                        setRefreshEnabled(true);
                    }

                    @Override
                    public void onCachingBody(CollectionLibraryCore response) {
                        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                        List<UserMatchingLibraryInfo> userMatchingLibraryInfos = new ArrayList<>();

                        CollectionLibraryListInfos collectionLibraryListInfos = response.getData();

                        for (CollectionLibraryInfo collectionLibraryInfo : collectionLibraryListInfos.getList()) {
                            UserMatchingLibraryInfo userMatchingLibraryInfo = new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal);
                            userMatchingLibraryInfos.add(userMatchingLibraryInfo);
                        }

                        manager.updateMatchingLibraryInfosFromServer(userMatchingLibraryInfos);
                        deleteMatchingInfos();
                        setRefreshEnabled(true);
                    }

                    @Override
                    public void onError(ApiError error) {
                        DialogUtils.showToast(getActivity(), error.getMessage(), Toast.LENGTH_LONG);
                        deleteMatchingInfos();
                        setRefreshEnabled(true);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                });
    }

    /**
     * pushLocalLibraryChanges returns true when it has sent local changes to the server. In that case
     * the server is not reloaded now, because the sync callback refreshes the view itself. When
     * false, the library and the custom shelves are reloaded from the server.
     */
    @Override
    public void handleSyncLibrary() {
        boolean synced = pushLocalLibraryChanges();
        Log.d("20210514","AllMyLibraryFragment !handleSyncLibrary(): "+(!synced));
        if (!synced) {
            // show a snackbar while the library is loaded from the server
            setRefreshing(true);
            // The server load updates the library items, while syncCollectionFromServer separately
            // refreshes the custom shelf list.
            startLibrarySync();
            syncCollectionFromServer();
        } else {
            // Library changes were sent, so downloads are marked ready and the spinner stops.
            // After a push the server accepts, the callback's refreshLibraryView finds nothing
            // unsynced on its second pass and takes the server-pull branch above.
            LibraryDownloadManager.markAllReady();
            setRefreshing(false);
        }
    }

    /**
     * Without storage permission, nothing is pushed and false is returned, which sends
     * handleSyncLibrary to the server pull. Otherwise pending shelf edits are pushed without
     * waiting for a reply, and the result only reflects whether library item changes were sent.
     */
    protected boolean pushLocalLibraryChanges() {
        if (!StorageUtil.isPermissionGranted(getActivity(), true)) {
            return false;
        }

        syncMatchingInfoIfNeeded();
        return syncUserLibraryToServer();
    }

    /**
     * Used as the shop action on every empty view. It only shows the permission title and message
     * through the tab host.
     */
    private void showPermissionMessage(){
        SettingHolder.getInstance().getTabHost().showMessage(getContext().getString(AppResources.StringIds.PERMISSION_TITLE), getActivity().getResources().getString(AppResources.StringIds.PERMISSION_MESSAGE));
    }

    /**
     * Does nothing while the empty placeholder is enabled. refreshLibraryView and
     * refreshLibrary(false) turn it off just before, so the server load runs on those paths. If
     * the snackbar fails, the error is only logged and the load still starts.
     */
    private void startLibrarySync() {
        if (hasEmptyPlaceholder()) {
            return;
        }

        try {
            snackbar = SnackbarUtils.show(rootView, getString(AppResources.StringIds.SYNC_LIBRARY_MESSAGE));
            if (snackbar != null) {
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setRefreshing(true);

        LibraryDownloadManager.loadLibraryFromServer(AppConfig.getInstance().getContext(), syncResultCallback);
    }

    /**
     * Read from the BOOL_LIBRARY_TABLET boolean resource, so it follows the device's resource
     * configuration. When false, custom shelves are neither synced nor offered for copy or move.
     */
    @Override
    public boolean hasFilterOptions() {
        return (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.BOOL_LIBRARY_TABLET));
    }

    @Override
    public boolean shouldSaveUsage() {
        return true;
    }

    /**
     * Lists the base shelf names first, then custom shelf names not yet listed, each only once and
     * in first-seen order. Unlike getShelfNames, it keeps shelves marked MustDeleteShelfToServer
     * and skips null names. Example: shelfNames [A, B] and custom shelves [B, C] give [A, B, C].
     */
    @Override
    public List<String> getFilterOptionLabels() {
        List<String> shelves = new ArrayList<>();
        for (String shelf : shelfNames) {
            if (!shelves.contains(shelf))
                shelves.add(shelf);
        }

        for (UserMatchingLibraryInfo collectionLibraryInfo : getMatchingInfos()) {
            if (collectionLibraryInfo.getShelfName() != null && !shelves.contains(collectionLibraryInfo.getShelfName())) {
                shelves.add(collectionLibraryInfo.getShelfName());
            }
        }

        return shelves;
    }

    /**
     * Pulls the server's custom shelf list and stores each entry with status Normal. Unlike
     * syncMatchingLibraryToServer, it sends nothing and leaves refresh enablement alone.
     * deleteMatchingInfos runs before the request and again after any reply, error included.
     */
    protected void syncCollectionFromServer() {
        if (!hasFilterOptions()) return;

        deleteMatchingInfos();

        ApiClient.Instance.getInstance().getCollectionApi().fetchCollection(UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId(), ApiManager.getInstance().getUserAgent(), UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<CollectionLibraryCore>() {
            @Override
            public void onComplete(CollectionLibraryCore response) {
                OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                List<UserMatchingLibraryInfo> userMatchingLibraryInfos = new ArrayList<>();

                CollectionLibraryListInfos collectionLibraryListInfos = response.getData();

                for (CollectionLibraryInfo collectionLibraryInfo : collectionLibraryListInfos.getList()) {
                    UserMatchingLibraryInfo userMatchingLibraryInfo = new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal);
                    userMatchingLibraryInfos.add(userMatchingLibraryInfo);
                }

                manager.updateMatchingLibraryInfosFromServer(userMatchingLibraryInfos);
                deleteMatchingInfos();
            }

            @Override
            public void onCachingBody(CollectionLibraryCore response) {
                OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                List<UserMatchingLibraryInfo> userMatchingLibraryInfos = new ArrayList<>();

                CollectionLibraryListInfos collectionLibraryListInfos = response.getData();

                for (CollectionLibraryInfo collectionLibraryInfo : collectionLibraryListInfos.getList()) {
                    UserMatchingLibraryInfo userMatchingLibraryInfo = new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal);
                    userMatchingLibraryInfos.add(userMatchingLibraryInfo);
                }

                manager.updateMatchingLibraryInfosFromServer(userMatchingLibraryInfos);
                deleteMatchingInfos();
            }

            @Override
            public void onError(ApiError error) {
                DialogUtils.showToast(getActivity(), error.getMessage(), Toast.LENGTH_LONG);
                deleteMatchingInfos();
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    /**
     * Pushes shelf edits only when storage permission is granted, custom shelves are enabled, and
     * the database holds at least one unsynced matching info.
     */
    protected void syncMatchingInfoIfNeeded() {
        if (!StorageUtil.isPermissionGranted(getActivity(), true)) return;
        if (!hasFilterOptions()) return;
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
        if (manager.getAllUnsyncMatchingLibraryInfos().size() > 0) {
            syncMatchingLibraryToServer();
        }
    }

    /**
     * Defaults to true, so the restore hint keeps being offered until the user ticks its checkbox.
     */
    private boolean shouldShowIntroduceRestore() {
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        return pref.getBoolean(introduceRestoreKey, true);
    }

    /**
     * Sends each unsynced library item's issue code, remove flag, timestamp and item type in one
     * syncLibrary call, and returns true only when a request was sent. isFirstLoad guards against
     * overlapping pushes: while it is set, the method hides items and returns false at once.
     * onComplete, onCachingBody and onError each clear it.
     */
    protected boolean syncUserLibraryToServer() {
        if(isFirstLoad) {
            setShowItems(false);
            return false;
        }
        loadingDialog = new TimedMessageDialog(getActivity());
        List<SyncLibraryRequestIncludeAudioInfo> audioInfoList = new ArrayList<>();
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
        List<UserLibraryInfo> unsyncUserLibraryInfos = manager.getAllUnsyncUserLibraryInfos();
        final List<UserLibraryInfo> removeAudioItems = new ArrayList<>(unsyncUserLibraryInfos);
        // Nothing is unsynced, so items are shown again. Returning false tells handleSyncLibrary
        // to pull from the server instead.
        if (removeAudioItems.size() == 0) {
            setShowItems(true);
            return false;
        }

        for (UserLibraryInfo audio : removeAudioItems) {
            SyncLibraryRequestIncludeAudioInfo info = new SyncLibraryRequestIncludeAudioInfo(audio.getIssueCode(), audio.isRemove(), audio.getTimeStamp(), audio.getItemType());
            audioInfoList.add(info);
        }
        // The progress dialog shows the CONFIRM_ACTION string. It is hidden in onComplete,
        // onCachingBody and onError.
        loadingDialog.show(false, AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.CONFIRM_ACTION));
        // Set just before the request, so a second push started meanwhile, for example from
        // saveUsageStorageItems, returns false instead of sending the same items twice.
        isFirstLoad = true;
        ApiClient.Instance.getInstance().getLibraryService().syncLibrary(UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId(), ApiManager.getInstance().getUserAgent(), audioInfoList, new ApiCallback<ValueBooleanCore>() {
            @Override
            public void onComplete(ValueBooleanCore response) {
                isFirstLoad = false;
                loadingDialog.hide();
                setShowItems(true);
                // Local state changes only when the server reports true. WriterBook items marked
                // removed are deleted locally, other items have their must-update flag cleared and
                // are saved, and the sync time is stored under this user's preferences. With
                // false, nothing local changes before the refresh.
                if (response.getData().getValue()) {
                    for (UserLibraryInfo audio : removeAudioItems) {
                        // WriterBook items that are not marked removed are left untouched,
                        // must-update flag included.
                        if (audio.getItemType().equalsIgnoreCase("WriterBook")) {
                            if (audio.isRemove())
                                audio.deleteFromDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                        } else {
                            audio.setMustUpdateToServer(false);
                            audio.saveToDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                        }
                    }
                    PreferenceHelper.getPreferences(getActivity(), UserSession2.getInstance().getMeKey()).edit().putString("key_userlibrary_was_initsync", ScreenUtils.getTimestamp()).apply();
                }
                // Runs whatever value the server returned and goes back through handleSyncLibrary
                // for another push-or-pull pass.
                refreshLibraryView();
            }

            @Override
            public void onCachingBody(ValueBooleanCore response) {
                isFirstLoad = false;
                loadingDialog.hide();
                setShowItems(true);
                if (response.getData().getValue()) {
                    for (UserLibraryInfo audio : removeAudioItems) {
                        if (audio.getItemType().equalsIgnoreCase("WriterBook")) {
                            if (audio.isRemove())
                                audio.deleteFromDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                        } else {
                            audio.setMustUpdateToServer(false);
                            audio.saveToDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                        }
                    }
                    PreferenceHelper.getPreferences(getActivity(), UserSession2.getInstance().getMeKey()).edit().putString("key_userlibrary_was_initsync", ScreenUtils.getTimestamp()).apply();
                }
                refreshLibraryView();
            }

            @Override
            public void onError(ApiError error) {
                isFirstLoad = false;
                setShowItems(true);
                // On failure, every sent item is saved again with must-update set, so the next
                // push picks them up.
                for (UserLibraryInfo audio : removeAudioItems) {
                    audio.setMustUpdateToServer(true);
                    audio.saveToDatabase(getActivity(), UserSession2.getInstance().getMeKey());
                }
                loadingDialog.hide();
                if (error != null) {
                    DialogUtils.showToast(getActivity(), error.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
        return true;
    }

    /**
     * Runs after a confirmed remove. It deletes the usage-storage entries of the removed items,
     * stops the current task, reloads from the database, pushes the removals and leaves
     * multi-select. The restore hint is posted only when at least one removed item was à la carte
     * and the user has not opted out.
     */
    private void saveUsageStorageItems(final List<UserLibraryInfo> items, final boolean hasCompletedDelete) {
        if (items.size() > 0) {
            List usageStorageList = new ArrayList<>();
            for (UserLibraryInfo userLibraryInfo : items) {
                usageStorageList.addAll(userLibraryInfo.toUsageStorageItem(getActivity()));
            }
            BaseLibraryUtils.deleteUsageItems(usageStorageList,false);

            setShowItems(false);
            AppRuntime.getInstance().stopCurrentTask();
            notifyAdapterChanged();
            if (getItemCount() > 1) {
                popItemHistory();
            }
            // fetchData rebuilds the shelves from the database, which already holds the
            // soft-deleted state. syncUserLibraryToServer then sends those removals, or returns
            // false at once if a push is already in flight.
            fetchData();
            syncUserLibraryToServer();
        }
        setSelectionMode(LibraryFragment.SelectionMode.SINGLE);
        if (shouldShowIntroduceRestore() && hasCompletedDelete) {
            // Posted through a Handler on the current thread's looper, so the dialog opens after
            // the current click handling has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.getInstance().showCheckboxDialog(getActivity(), false, getString(LibResources.StringIds.DELETE_COMPLETE_TITLE), getString(LibResources.StringIds.DELETE_COMPLETE_MESSAGE),getString(LibResources.StringIds.NO_AGAIN),getString(LibResources.StringIds.RESTORE_SETTING),
                            new DialogHelper.OnCheckedPrimaryListener() {
                                // The primary button always opens settings. A ticked checkbox also
                                // stops the hint from coming back.
                                @Override
                                public void onChecked(boolean checked) {
                                    if (checked) {
                                        setShowIntroduceRestore(false);
                                    }
                                    SettingHolder.getInstance().getTabHost().openSettings(getResources().getString(AppResources.StringIds.SETTINGS_TITLE));
                                }
                            }, new DialogHelper.OnCheckedSecondaryListener() {
                                // The secondary button only records the opt-out when the checkbox
                                // is ticked.
                                @Override
                                public void onChecked(boolean checked) {
                                    if (checked) {
                                        setShowIntroduceRestore(false);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Checks run in order. Data that is not a UserLibraryInfo is never locked and expired items
     * always are. Groupable items under title sort are locked only when they have no group.
     * SKILLLANE, read and complete items are unlocked, and anything else is locked unless its
     * files exist locally. Any exception counts as locked.
     */
    @Override
    public boolean isItemLocked(ShelfItem item) {
        try {
            Object data = item.getData();
            if (!(data instanceof UserLibraryInfo)) {
                return false;
            }
            UserLibraryInfo orig = (UserLibraryInfo) data;
            boolean shouldCheckGroup = ((SortOption) getSortOptions().get(getSortIndex())).getKey().equals(SortOrder.SORT_TITLE.toString());
            // for expired then no download
            if (orig.isExpired()) {
                return true;
            }

            if (orig.canHaveGroup() && shouldCheckGroup) {
                return !hasGroupItem(orig);
            }

            if(orig.isSkilllane()) {
                return false;
            } else if (orig.isReaded()) {
                return false;
            } else if (isItemComplete(item)) {
                return false;
            } else {
                // Example: a book that is not expired, not read and not complete, with no local
                // files, returns true and is shown locked.
                return !LibraryUtils.getInstance2().hasLocalFiles(orig, UserSession2.getInstance().getMeKey());
            }
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Returns a drawable id for the item's badge, or -1 for none. A null item gets the placeholder
     * icon. An AUDIO item gets the not-downloaded icon when it is unread and has no downloaded
     * chapters, and the audio icon otherwise. SKILLLANE gets its own icon.
     */
    @Override
    public int getItemStatusCode(ShelfItem item) {
        if (item == null) {
            return LibResources.DrawableIds.IC_PLACEHOLDER;
        }
        if (item.getData() instanceof UserLibraryInfo) {
            UserLibraryInfo info = (UserLibraryInfo) item.getData();
            if (item.getKind() == ShelfItem.Kind.AUDIO) {
                // For audio items the issue code must parse as an int, or Integer.parseInt throws
                // NumberFormatException here.
                if (!info.isReaded()
                        && AudioBookManager.mergeSortChapters(ObAudioChapterData.findDownloadedAll(Integer.parseInt(info.getIssueCode()),
                        getActivity())).size() <= 0) {
                    return LibResources.DrawableIds.IC_AUDIO_NOT_DOWNLOADED;
                }
                return LibResources.DrawableIds.IC_AUDIO;
            }
            if (item.getKind() == ShelfItem.Kind.SKILLLANE) {
                return LibResources.DrawableIds.IC_SKILLLANE;
            }
        }
        return -1;
    }

    /**
     * Returns a date line only when both dates are set: the purchase date under SORT_ADDED, the
     * issue date under SORT_DATE, and an empty string otherwise. Here the sort key is compared
     * with the enum's getValue(), not its toString().
     */
    @Override
    public String getItemLabel(ShelfItem item) {
        if (item.getData() instanceof UserLibraryInfo) {
            UserLibraryInfo info = (UserLibraryInfo) item.getData();
            if (info != null && info.getPurchaseDate() != null && info.getIssueDate() != null) {
                if (((SortOption) getSortOptions().get(getSortIndex())).getKey()
                        .equals(SortOrder.SORT_ADDED.getValue())) {
                    return "Purchase date : " + info.getPurchaseDate().toString();
                }
                if (((SortOption) getSortOptions().get(getSortIndex())).getKey().equals(SortOrder.SORT_DATE.getValue())) {
                    return "Issue date : " + info.getIssueDate().toString();
                }
            }
        }
        return "";
    }

    /**
     * Magazine and newspaper items show an issue count when grouped under title sort, and their
     * name otherwise. SKILLLANE shows the instructor, and other non-book kinds show nothing. Book,
     * Disney, audio and writer items show a series count under title sort, and the author
     * otherwise. Counts are computed only while getItemCount() is at most 1.
     */
    @Override
    public String getSecondaryText(ShelfItem item) {
        String sortKey = ((SortOption) getSortOptions().get(getSortIndex())).getKey();
        // Cast without a check, so the item's data must be a UserLibraryInfo here.
        UserLibraryInfo info = (UserLibraryInfo) item.getData();
        int issueCount = 0;
        if (item.getKind() != ShelfItem.Kind.BOOK && item.getKind() != ShelfItem.Kind.DISNEY
                && item.getKind() != ShelfItem.Kind.AUDIO && item.getKind() != ShelfItem.Kind.WRITER) {
            if (item.getKind() == ShelfItem.Kind.SKILLLANE) {
                return info.getInstructor();
            }
            if (item.getKind() != ShelfItem.Kind.MAGAZINE && item.getKind() != ShelfItem.Kind.NEWSPAPER) {
                return "";
            }
            if (sortKey.equalsIgnoreCase(SortOrder.SORT_TITLE.toString()) && info.canHaveGroup()) {
                if (getItemCount() > 1) {
                    return info.getName();
                }
                if (groupInfoMap != null && groupInfoMap.get(info.getMagazineCode()) != null) {
                    // On a hidden shelf the group's full issue count is used. On a custom shelf
                    // only the group issues listed under the current filter's shelf name are
                    // counted.
                    if (isHiddenShelf(getCurrentFilter())) {
                        issueCount = groupInfoMap.get(info.getMagazineCode()).getIssuesCount();
                    } else {
                        // count only the issues placed on the selected custom shelf
                        for (UserMatchingLibraryInfo matchingInfo : getMatchingInfos()) {
                            if (getCurrentFilter().equals(matchingInfo.getShelfName())) {
                                for (CollectionDetailInfo detail : matchingInfo.getCollectionDetailInfoList()) {
                                    for (UserLibraryInfo groupIssue : groupInfoMap.get(info.getMagazineCode())
                                            .getUserLibraryInfos()) {
                                        if (detail.getIssueCode().equals(groupIssue.getIssueCode())) {
                                            issueCount++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Example: one matching issue gives "1 " plus ISSUE_SINGULAR, while zero or
                    // two give the ISSUE_PLURAL string.
                    return issueCount + " " + (issueCount == 1 ? AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.ISSUE_SINGULAR)
                            : AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.ISSUE_PLURAL));
                }
            }
            return info.getName();
        }
        if (sortKey.equalsIgnoreCase(SortOrder.SORT_TITLE.toString()) && info.canHaveGroup()) {
            if (getItemCount() > 1) {
                return info.getName();
            }
            if (groupInfoMap != null && groupInfoMap.get(info.getBookSeriesName()) != null) {
                if (isHiddenShelf(getCurrentFilter())) {
                    issueCount = groupInfoMap.get(info.getBookSeriesName()).getIssuesCount();
                } else {
                    // Unlike the magazine branch, the series count checks every matching info,
                    // whatever shelf it belongs to.
                    for (UserMatchingLibraryInfo matchingInfo : getMatchingInfos()) {
                        for (CollectionDetailInfo detail : matchingInfo.getCollectionDetailInfoList()) {
                            for (UserLibraryInfo seriesBook : groupInfoMap.get(info.getBookSeriesName()).getUserLibraryInfos()) {
                                if (seriesBook.getIssueCode().equals(detail.getIssueCode())) {
                                    issueCount++;
                                }
                            }
                        }
                    }
                }
                return issueCount + " " + (issueCount == 1 ? AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.ISSUE_SINGULAR)
                        : AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.ISSUE_PLURAL));
            }
        }
        return info.getAuthor();
    }

    /**
     * Saves the option's priority as the last sort key, then rebuilds matchingItems from
     * purchasedItems on the calling thread without reading the database. SORT_TITLE gives a
     * title-sorted copy and any other key keeps the loaded order. Both branches rebuild group tabs
     * from the unsorted list.
     */
    @Override
    public void onSortSelected(SortOption<ProgressItem<ShelfItem>> sortOption) {
        // save sort option selected
        String sortKey = sortOption.getKey();

        ApplicationSettings.setLastSortKey(getActivity(), ApiManager.getInstance().getUserAgent(), UserSession2.getInstance().getMeKey(), sortOption.getPriority());

        if (sortKey.equalsIgnoreCase(SortOrder.SORT_TITLE.toString())) {
            clearItemsExceptPurchased();
            matchingItems = SortHelper.sortByTitle(new ArrayList<>(purchasedItems));
            updateGroupTabs(purchasedItems);
            addItemsByType(matchingItems);
        } else {
            clearItemsExceptPurchased();
            matchingItems = new ArrayList<>(purchasedItems);
            updateGroupTabs(purchasedItems);
            addItemsByType(matchingItems);
        }
    }

    /**
     * An item is shown as primary while it can be opened.
     */
    @Override
    public boolean isItemPrimary(ShelfItem item) {
        return !isItemLocked(item);
    }

    @Override
    public boolean isSkillLaneItem(ShelfItem item) {
        return item.getKind() == ShelfItem.Kind.SKILLLANE;
    }

    @Override
    public boolean canSelect(ShelfItem item) {
        return true;
    }

    /**
     * ALL_LABEL matches every item, and each built-in type filter matches its own kind. Otherwise
     * the item must appear under that shelf name in a custom shelf whose collection type isn't 1,
     * through a detail entry not marked MustDeleteToServer. A null item, kind or shelf name gives
     * false.
     */
    @Override
    public boolean isItemInShelf(ShelfItem item, String shelfName) {
        if (item != null && item.getKind() != null && shelfName != null) {
            if (shelfName.equals(LibraryFragment.ALL_LABEL)) {
                return true;
            }
            if (TextUtils.equals(shelfName, otherShelfName) && item.getKind() == ShelfItem.Kind.WRITER) {
                return true;
            }
            if (TextUtils.equals(shelfName, authorShelfName) && item.getKind() == ShelfItem.Kind.BOOK) {
                return true;
            }
            if (TextUtils.equals(shelfName, downloadShelfName) && item.getKind() == ShelfItem.Kind.MAGAZINE) {
                return true;
            }
            if (TextUtils.equals(shelfName, historyShelfName) && item.getKind() == ShelfItem.Kind.NEWSPAPER) {
                return true;
            }
            if (TextUtils.equals(shelfName, favoriteShelfLabel) && item.getKind() == ShelfItem.Kind.AUDIO) {
                return true;
            }
            if (TextUtils.equals(shelfName, favoriteShelfName) && item.getKind() == ShelfItem.Kind.DISNEY) {
                return true;
            }
            if (TextUtils.equals(shelfName, LibraryFragment.EMPTY_LABEL) && item.getKind() == ShelfItem.Kind.SKILLLANE) {
                return true;
            }
            for (UserMatchingLibraryInfo matchingInfo : getMatchingInfos()) {
                if (1 != matchingInfo.getCollectionType() && matchingInfo.getShelfName() != null) {
                    // From here on the item's data is assumed to be a UserLibraryInfo.
                    UserLibraryInfo info = (UserLibraryInfo) item.getData();
                    if (shelfName.equals(matchingInfo.getShelfName())) {
                        for (CollectionDetailInfo detail : matchingInfo.getCollectionDetailInfoList()) {
                            if (detail.getIssueCode().equals(info.getIssueCode())
                                    && shelfName.equals(detail.getCollectionName())
                                    && detail.getStatus() != UserMatchingLibraryInfo.Status.MustDeleteToServer) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies a shelf add, delete or rename to the local database, pushes it when possible, then
     * checks the current filter again. If isHiddenShelf accepts newName, the method returns before
     * any change, whatever the action.
     */
    @Override
    public void onShelfAction(LibraryFragment.ItemAction action, String oldName, String newName) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(),
                UserSession2.getInstance().getMeKey());
        if (isHiddenShelf(newName)) {
            return;
        }
        if (action.equals(LibraryFragment.ItemAction.ADD)) {
            // Any non-null result blocks the add. The duplicate toast needs an entry whose name
            // equals newName ignoring case, so a non-null list without such an entry blocks the
            // add silently.
            List<UserMatchingLibraryInfo> matchingLibraryInfos = manager.getMatchingLibraryInfos(newName,
                    UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            if (matchingLibraryInfos != null) {
                for (UserMatchingLibraryInfo matchingInfo : matchingLibraryInfos) {
                    if (matchingInfo.getShelfName().equalsIgnoreCase(newName)) {
                        DialogUtils.showToast(getActivity(), newName + " is already exists.", Toast.LENGTH_LONG);
                    }
                }
            } else {
                manager.addShelf(newName);
                syncMatchingInfoIfNeeded();
            }
        } else if (action.equals(LibraryFragment.ItemAction.DELETE)) {
            manager.deleteShelf(oldName);
            syncMatchingInfoIfNeeded();
        } else if (action.equals(LibraryFragment.ItemAction.RENAME)) {
            // Rename is blocked by the same non-null check as ADD, but here the toast appears
            // without any name comparison.
            if (manager.getMatchingLibraryInfos(newName, UserMatchingLibraryInfo.Status.MustDeleteShelfToServer) != null) {
                DialogUtils.showToast(getActivity(), newName + " is already exists.", Toast.LENGTH_LONG);
            } else {
                manager.renameShelf(oldName, newName);
                syncMatchingInfoIfNeeded();
            }
        }
        // Runs after each action that passed the hidden-shelf check, blocked duplicates included,
        // so the filter is always checked again.
        reloadShelfSelection();
    }

    /**
     * Records the selection, then opens accessible items by kind once storage access is granted.
     * AUDIO shows a cancellable loading dialog and opens directly. SKILLLANE needs consentAccepted
     * and a non-expired item. Everything else must pass the screen-size check. An inaccessible
     * SKILLLANE item leads to the expiry dialog, except an expired item of a corporate user, whose
     * course detail is fetched first.
     */
    @Override
    public void onItemClick(View view, int position, final ProgressItem<ShelfItem> item) {
        this.selectedIndex = position;
        selectedItem = item;
        UserLibraryInfo info = (UserLibraryInfo) item.getItem().getData();
        if (info != null && LibraryUtils.isUserLibraryInfoAccessible(info, getActivity())) {
            RuntimePermissionRequest permissionRequest = new RuntimePermissionRequest(getContext(),
                    getString(LibResources.StringIds.STORAGE_PERMISSION_MESSAGE), RuntimePermissionRequest.WRITE_STORAGE);
            // storage access is required before opening downloaded content
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    requestStoragePermission();
                    return;
                }
            } else if (!permissionRequest.isGranted()) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        123321);
                return;
            }
            ShelfItem.Kind shelfType = item.getItem().getKind();
            if (shelfType != ShelfItem.Kind.SKILLLANE) {
                Log.d("20210514", "AllMyLibraryFragment onItemClickListener shelfType: " + shelfType);
                Log.d("20210514",
                        "AllMyLibraryFragment onItemClickListener openBook CONTENT_VIEW: " + info.getContentType());
            }
            if (shelfType == ShelfItem.Kind.AUDIO) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                }
                progressDialog.setMessage(getText(LibResources.StringIds.LOADING));
                progressDialog.setCancelable(true);
                progressDialog.show();
                openItem(item, position);
            } else if (shelfType == ShelfItem.Kind.SKILLLANE) {
                Log.d("20210514", "AllMyLibraryFragment onItemClickListener shelfType.SKILLLANE: " + shelfType);
                if (consentAccepted) {
                    if (((UserLibraryInfo) item.getItem().getData()).isExpired()) {
                        showRemoveItemDialog(item);
                        return;
                    }
                    downloadWithMatureCheck(item);
                } else {
                    // Without consent, the user status is fetched again with showMessage true, so
                    // the consent dialog may appear. The tap itself is not acted on.
                    loadTokenThenCheckUser(true);
                }
            } else {
                boolean validScreen = AppConfig.getInstance().checkScreenSize(getActivity(), -1);
                Log.d("20210514", "AllMyLibraryFragment onItemClickListener checkScreenSize: " + validScreen);
                if (!validScreen) {
                    return;
                }
                onItemClickInternal(view, item, position, completeContentListener);
            }
        } else if (item.getItem().getKind() == ShelfItem.Kind.SKILLLANE) {
            if (((UserLibraryInfo) item.getItem().getData()).isExpired()) {
                // Only a session whose corporate info is present and corporate gets the detail
                // fetch. Every other expired or inaccessible SKILLLANE item gets the expiry
                // dialog.
                if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                    if (UserSession2.getInstance().getSession().getSession().getCorporateInfo().isCorporate()) {
                        boolean isProduction = ServiceUrls.isProduction;
                        // The course URL joins the backend base, the app code and the issue code.
                        // Any reply, live or cached, opens the item through
                        // openAudioBookWithDownload, and an error shows the expiry dialog.
                        String url = ServiceUrls.backendUrl("http://corporate-courses.example/app/") + AppConfig.getInstance().getAppCode() + "/course/"
                                + ((UserLibraryInfo) item.getItem().getData()).getIssueCode();
                        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                                .requestSkillLaneDetail(url, new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
                            @Override
                            public void onCachingBody(DetailSkillLaneRequestResultServiceV4 response) {
                                openAudioBookWithDownload(item);
                            }

                            @Override
                            public void onComplete(DetailSkillLaneRequestResultServiceV4 response) {
                                openAudioBookWithDownload(item);
                            }

                            @Override
                            public void onError(ApiError error) {
                                showRemoveItemDialog(item);
                            }

                            @Override
                            public void onTokenExpired(String message) {}
                        });
                    } else {
                        showRemoveItemDialog(item);
                    }
                } else {
                    showRemoveItemDialog(item);
                }
            } else {
                showRemoveItemDialog(item);
            }
        }
    }

    /**
     * Shows the item's quoted name with the expiry message. RENEW_NOW, the negative button, opens
     * the shop link through openItemLink, and OK only closes. Nothing is removed here, and
     * non-library data shows no dialog.
     */
    private void showRemoveItemDialog(final ProgressItem<ShelfItem> item) {
        if(!(item.getItem().getData() instanceof  UserLibraryInfo)) {
            return;
        }

        final UserLibraryInfo info = (UserLibraryInfo)item.getItem().getData();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(LibResources.StringIds.ERROR_TITLE));
        builder.setMessage("\"" + info.getName() + "\" " + "\n" + getString(LibResources.StringIds.ERROR_EXPIRED));
        builder.setNegativeButton(getString(LibResources.StringIds.RENEW_NOW), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openItemLink(0, item);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Routes to the item's shop page by content type. BOOK, MAGAZINE, NEWSPAPER and DISNEYBOOK
     * build a shop deep link, and NEWSPAPER reuses the magazine path. SKILLLANE and AUDIO hand off
     * to their own openers and return. Example: a BOOK with issue code 42 gives appKey +
     * "://shop/" + the BOOK_TITLE string + "/issue?id=42".
     */
    @Override
    public void openItemLink(int position, ProgressItem<ShelfItem> item) {
        if (!(item.getItem().getData() instanceof UserLibraryInfo)) {
            return;
        }
        UserLibraryInfo userInfo = (UserLibraryInfo)item.getItem().getData();
        ContentType type = userInfo.getContentType();
        int contentView = userInfo.getContentType().getIntValue();
        String linkUrl = "";
        if (type == ContentType.BOOK) {
            linkUrl = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.BOOK_TITLE);
        } else if (type == ContentType.MAGAZINE) {
            linkUrl = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.MAGAZINE_TITLE);
        } else if (type == ContentType.NEWSPAPER) {
            linkUrl = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.MAGAZINE_TITLE);
        } else if (type == ContentType.DISNEYBOOK) {
            linkUrl = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.DISNEY_BOOK_TITLE);
        } else if(type == ContentType.SKILLLANE){
            LibraryUtils.getInstance2().showOpenSkillLaneIssue(userInfo, getActivity());
            return;
        } else if (type == ContentType.AUDIO) {
            AudioBookInfo audioInfo = new AudioBookInfo();
            // Example: a folderName of "lib" and an audio book id of 7 give the path
            // "/app/lib/audio/7".
            audioInfo.setLinkUrl("/app/" + StorageUtil.folderName + "/audio/" + userInfo.getAudioBookID());

            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(getActivity());
            deepLinkHandler.openAudioFromModel(audioInfo, AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.AUDIO_TITLE));

            return;
        }

        // NONE and any content type not listed above stop here, because linkUrl stays empty.
        if (contentView == ContentType.NONE.getIntValue() || linkUrl.isEmpty()) return;
        // open screen link
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setLinkUrl(StorageUtil.appKey + "://shop/" + linkUrl + "/issue?id=" + userInfo.getIssueCode());
        widgetInfo.setIsMatureContent(userInfo.isMatureContent());
        SimpleFeatureBookListener mListener = new SimpleFeatureBookListener(this, contentView);
        mListener.onWidgetClick(widgetInfo, AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.AUDIO_TITLE));
    }

    /**
     * Closes any loading dialog left from opening an audio item when the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * The download listener is set up before super.onStart and released before super.onStop, so
     * the two callbacks mirror each other. The main tab is shown, and the screen is reported to
     * both trackers.
     */
    @Override
    public void onStart() {
        lifecycleListener.init(getActivity());
        LibraryDownloadManager.setDownloader(lifecycleListener);
        FragmentTabs fragment = (FragmentTabs) getActivity();

        FragmentTabs.setMainTabVisible(true);
        super.onStart();

        // Run on every start.
        deleteMatchingInfos();

        getScreenTracker().trackScreen("Screen - My Shelf");
        trackScreen(getScreenName());
    }

    @Override
    public void onStop() {
        // release lifecycle listener
        lifecycleListener.release();
        FragmentTabs fragmentTabs = (FragmentTabs) getActivity();
        FragmentTabs.setMainTabVisible(false);
        super.onStop();
    }

    /**
     * Takes an item the user removed off the shelves held in memory and out of the download queue.
     * Its downloaded files stay (RemoveMode.NONE); with reload the shelves are read again from the
     * database.
     */
    private void removeLibraryItem(UserLibraryInfo info, boolean reload, RemoveMode mode) {
        BaseLibraryUtils.removeBook(info.getIssueCode());
        // Matches by object identity, so only the UserLibraryInfo instance a shelf item wraps is
        // removed; an equal but separately loaded copy stays. Iterator.remove is used so the lists
        // can be changed while they are walked.
        for (List<ShelfItem> shelf : Arrays.asList(allItems, bookItems, magazineItems, newspaperItems, writerItems, audioItems, disneyItems, skillLaneItems)) {
            Iterator<ShelfItem> iterator = shelf.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getData() == info) {
                    iterator.remove();
                }
            }
        }
        if (reload) {
            fetchData();
        }
    }

    /**
     * Full refresh used by the empty-view buttons and after a library push. It turns refresh and
     * the empty placeholder off, so startLibrarySync is not skipped, then runs handleSyncLibrary.
     */
    protected void refreshLibraryView() {
        setRefreshEnabled(false);
        setEmptyPlaceholder(false);
        handleSyncLibrary();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("20210514","AllMyLibraryFragment onViewCreated");
    }

    /**
     * With fromCache true, only the local database is read again. With false, the placeholder is
     * cleared and the push-or-pull sync runs, like refreshLibraryView but without disabling
     * refresh first.
     */
    public void refreshLibrary(boolean fromCache){
        Log.d("20210514","AllMyLibraryFragment refreshLibrary !fromCache: "+(!fromCache));
        if(!fromCache) {
            setEmptyPlaceholder(false);
            handleSyncLibrary();
        }
        else {
            setRefreshEnabled(false);
            fetchData();
        }
    }

    /**
     * Sends updateUser for the current numeric id through a client built from refreshToken. When
     * the reply has a body, it records the success flag and then calls changeConsent. A
     * one-element array holds the flag because the anonymous callback can only capture effectively
     * final locals.
     */
    public Boolean registerSkillLane(){
        int userID = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String baseUrl = ServiceUrls.getAccountServiceBaseUrl();
        Boolean[] isSuccess = new Boolean[]{false};
        Log.d("20210514","AllMyLibraryFragment registerSkillLane url: "+baseUrl);
        RetrofitClient retrofitClient = new RetrofitClient( refreshToken);
        ConsentApi consentApi = retrofitClient.buildInterceptedRetrofit(baseUrl).create(ConsentApi.class);
        Call<UserResult<UserData>> call = consentApi.updateUser(""+userID);
        call.enqueue(new Callback<UserResult<UserData>>() {
            @Override
            public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
                Log.d("20210514","AllMyLibraryFragment registerSkillLane melnevexNumericId: "+userID);
                if (response.body() == null) {
                    return;
                }
                Log.d("20210514","AllMyLibraryFragment registerSkillLane response.body.data(): "+response.body().getData().toString());
                UserData data = response.body().getData();
                isSuccess[0] = data.isSuccess();
                // changeConsent runs even when data.isSuccess() is false, as long as a body
                // arrived.
                changeConsent();
            }

            @Override
            public void onFailure(Call<UserResult<UserData>> call, Throwable t) {

            }
        });

        return isSuccess[0];
    }

    /**
     * Fetches the user's record. An unsuccessful lookup sets consentAccepted false and, with
     * show_message, shows the new-user dialog, whose confirm registers first. A successful lookup
     * copies isConsentAccepted and, if that is false and show_message is set, shows the dialog
     * that only posts consent.
     */
    public Boolean checkUser(boolean show_message){
        int userID = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String baseUrl = ServiceUrls.getAccountServiceBaseUrl();
        Boolean[] isSuccess = new Boolean[]{false};

        Log.d("20210514","AllMyLibraryFragment checkUser url: "+baseUrl);
        RetrofitClient retrofitClient = new RetrofitClient( refreshToken);
        ConsentApi consentApi = retrofitClient.getInterceptedRetrofitFourth(baseUrl).create(ConsentApi.class);
        Call<UserResult<UserData>> call = consentApi.getUser(""+userID);
        call.enqueue(new Callback<UserResult<UserData>>() {
            @Override
            public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
                Log.d("20210514","AllMyLibraryFragment checkUser melnevexNumericId: "+userID);
                // A reply without a body only stops the spinner; consentAccepted keeps its
                // previous value.
                if (response.body() == null) {
                    setRefreshing(false);
                    return;
                }
                Log.d("20210514","AllMyLibraryFragment checkUser response.body().getData(): "+response.body().getData());
                UserData data = response.body().getData();
                isSuccess[0] = data.isSuccess();
                Log.d("20210514","AllMyLibraryFragment checkUser data.isSuccess(): "+data.isSuccess());
                if (data.isSuccess() == false) {
                    Log.d("20210514","AllMyLibraryFragment checkUser 11111");
                    consentAccepted  = false;
                    if(show_message){
                        showSkillLaneConsentDialog(true);
                    }
                } else {
                    Log.d("20210514","AllMyLibraryFragment checkUser 22222");
                    consentAccepted  = data.isConsentAccepted();
                    if (consentAccepted == false) {
                        Log.d("20210514","AllMyLibraryFragment checkUser 33333");
                        if(show_message){
                            showSkillLaneConsentDialog(false);
                        }
                    }
                }
                // Reached on both branches, so a reply with a body always stops the spinner,
                // dialog or not.
                setRefreshing(false);
            }

            @Override
            public void onFailure(Call<UserResult<UserData>> call, Throwable t) {

            }
        });

        return isSuccess[0];
    }

    /**
     * Reloads and refreshes the session's consent info, then shows its message in a
     * non-cancellable dialog. Confirm starts the spinner and either registers a new user or posts
     * consent directly; changeConsent's reply callbacks stop the spinner. Cancel only closes,
     * leaving consentAccepted unchanged.
     */
    private void showSkillLaneConsentDialog(boolean newUser) {
        UserSession2.getInstance().getSession().getSession().getConsentInfo().load();
        UserSession2.getInstance().getSession().getSession().getConsentInfo().refresh();
        String message = UserSession2.getInstance().getSession().getSession().getConsentInfo().getMessage();
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.LayoutIds.CONSENT_DIALOG_LAYOUT);
        dialog.setCancelable(false);

        TextView consentText = (TextView) dialog.findViewById(AppResources.ViewIds.CONSENT_TEXT);
        consentText.setText(message);

        TextView titleView = (TextView) dialog.findViewById(AppResources.ViewIds.TITLE_VIEW);
        TextView messageView = (TextView) dialog.findViewById(AppResources.ViewIds.MESSAGE_VIEW);

        TextView confirmButton = (TextView) dialog.findViewById(AppResources.ViewIds.CONFIRM_BUTTON);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("20210514","AllMyLibraryFragment showSkillLaneConsentDialog isNewUser: "+newUser);
                setRefreshing(true);
                // A new user is registered first, and registerSkillLane posts consent from its own
                // callback once a body arrives.
                if(newUser){
                    registerSkillLane();
                }
                else{
                    changeConsent();
                }
                dialog.dismiss();
            }
        });

        TextView cancelButton = (TextView)dialog.findViewById(AppResources.ViewIds.CANCEL_BUTTON);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads only the consent state. Whenever a body arrives, consentAccepted is copied from it,
     * and the non-new-user consent dialog appears only when the lookup itself reports failure.
     */
    public Boolean checkConsent(){
        int userID = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String baseUrl = ServiceUrls.getAccountServiceBaseUrl();
        Boolean[] isSuccess = new Boolean[]{false};
        Log.d("20210514","AllMyLibraryFragment checkConsent url: "+baseUrl);
        RetrofitClient retrofitClient = new RetrofitClient( refreshToken);
        ConsentApi consentApi = retrofitClient.getInterceptedRetrofitThird(baseUrl).create(ConsentApi.class);
        Call<UserResult<UserData>> call = consentApi.getConsent(""+userID);
        call.enqueue(new Callback<UserResult<UserData>>() {
            @Override
            public void onResponse(Call<UserResult<UserData>> call, Response<UserResult<UserData>> response) {
                Log.d("20210514","AllMyLibraryFragment checkConsent melnevexNumericId: "+userID);
                if (response.body() == null) {
                    return;
                }
                Log.d("20210514","AllMyLibraryFragment checkConsent response.body().getData(): "+response.body().getData());
                UserData data = response.body().getData();
                isSuccess[0] = data.isSuccess();
                consentAccepted = data.isConsentAccepted();
                if(!data.isSuccess()){
                    Log.d("20210514","AllMyLibraryFragment checkConsent 33333");
                    showSkillLaneConsentDialog(false);
                }
            }

            @Override
            public void onFailure(Call<UserResult<UserData>> call, Throwable t) {

            }
        });

        return isSuccess[0];
    }

    /**
     * Sets consentAccepted to true before the request is sent, so from then on onItemClick opens
     * SKILLLANE items whatever the request's outcome. It posts the consent flag as true, in a Gson
     * object, for the current numeric id. Every reply path stops the spinner: a missing body, a
     * parsed reply and a failure.
     */
    public Boolean changeConsent(){
        int userID = UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId();
        String baseUrl = ServiceUrls.getAccountServiceBaseUrl();
        Boolean[] isSuccess = new Boolean[]{false};

        Log.d("20210514","AllMyLibraryFragment changeConsent url: "+baseUrl);

        Map<String, Boolean> jsonParams = new ArrayMap<>();
        jsonParams.put("melnevex_consent",true);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new JSONObject(jsonParams)).toString());
        JSONObject consentJson = new JSONObject();
        try {
            consentJson.put("melnevex_consent",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("melnevex_consent",true);
        consentAccepted = true;
        RetrofitClient retrofitClient = new RetrofitClient( refreshToken);
        ConsentApi consentApi = retrofitClient.getInterceptedRetrofitAlt(baseUrl).create(ConsentApi.class);
        Call<UserResult<ConsentUpdate>> call = consentApi.postConsent(""+userID,gsonObject);
        call.enqueue(new Callback<UserResult<ConsentUpdate>>() {
            @Override
            public void onResponse(Call<UserResult<ConsentUpdate>> call, Response<UserResult<ConsentUpdate>> response) {
                Log.d("20210514","AllMyLibraryFragment changeConsent melnevexNumericId: "+userID);
                if (response.body() == null) {
                    setRefreshing(false);
                    return;
                }
                Log.d("20210514","AllMyLibraryFragment changeConsent response.body().getData(): "+response.body().getData());
                ConsentUpdate data = response.body().getData();
                isSuccess[0] = data.isSuccess();
                setRefreshing(false);
            }

            @Override
            public void onFailure(Call<UserResult<ConsentUpdate>> call, Throwable t) {
                Log.d("20210514","AllMyLibraryFragment changeConsent onFailure: "+t.toString());
                setRefreshing(false);
            }
        });

        return isSuccess[0];
    }
}
