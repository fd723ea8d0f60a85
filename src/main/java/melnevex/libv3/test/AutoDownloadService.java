/*
 * Android service that acts on boolean extras in its start intent once the network is up, the
 * session is registered and an issue frequency is set. It can wire app-wide singletons to its
 * static handler and to no-op UI callbacks, start an auto download for the library groups, check
 * the server for new issues and post a notice, or track download progress in a notification.
 * Notifications come from a static builder cache keyed by type label. Progress tracking polls the
 * download queue's active item on a background thread, which calls initServices on each pass.
 */
package melnevex.libv3.test;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import logging.Logger;

import app.feed.model.AudioBookInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import discover.DiscoverCallback;

import melnevex.lib.AppRuntime;
import melnevex.lib.DownloadQueue;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.AppPrefs;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.IssueAutoDownloader;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.LibraryDownloader;
import melnevex.libv3.utilities.LibraryUtils;

import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import app.model2.ContentItem;

import com.arasthel.asyncjob.AsyncJob;
import com.appconfig.AppConfig;

public class AutoDownloadService extends Service {

    /**
     * Notification ids per type; NOTICE_NOTIFICATION_ID also serves as the PendingIntent request
     * code in sendNotification.
     */
    public static final int NOTICE_NOTIFICATION_ID = 10000;
    public static final int PROGRESS_NOTIFICATION_ID = 10001;
    /**
     * Created when the class is first initialised, so it is bound to that thread's Looper; it is
     * shared by all instances and handed to AppRuntime as its listener handler.
     */
    private static final Handler handler = new Handler();
    /**
     * Static, so builders outlive a service instance; each type label maps to one builder, and
     * later setters on it change the same object.
     */
    private static final Map<String, NotificationCompat.Builder> builderCache = new HashMap<>();
    private String logTag = "AutoDownloadService";

    /**
     * No-op MainTabController installed as the SettingHolder tab host when none is set, so code
     * reaching the tab host from this service gets empty strings, null or nothing instead of
     * needing a UI.
     */
    private MainTabController listener = new MainTabController() {
        @Override
        public void setTitle(String title) {

        }

        @Override
        public String getCurrentTitle() {
            return "";
        }

        @Override
        public void clearBackStack() {

        }

        @Override
        public void setLoadingVisible(boolean visible) {

        }

        @Override
        public void setContentType(ContentType contentType) {

        }

        @Override
        public void resetTabs() {

        }

        @Override
        public void showTabs() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void showSearch() {

        }

        @Override
        public void hideSearch() {

        }

        @Override
        public void openLink(String url, String title) {

        }

        @Override
        public void shareContent(String url, String text) {

        }

        @Override
        public void showDialog(int contentType, String code, String format, AudioBookInfo episode) {

        }

        @Override
        public void selectTabIndex(int index) {

        }

        @Override
        public void setSwipeEnabled(boolean is) {

        }

        @Override
        public void setToolbarVisible(boolean isVisible, boolean isAnimate) {

        }

        @Override
        public void hideToolbar() {

        }

        @Override
        public String getSessionToken() {
            return "";
        }

        @Override
        public void setUserName(String userName) {

        }

        @Override
        public DiscoverCallback getAnalyticsTracker() {
            return null;
        }

        @Override
        public void onItemUpdated(int position, Object data) {

        }

        @Override
        public void setRefreshEnabled(boolean isRefreshEnabled, boolean isShowing) {

        }

        @Override
        public void refreshAll() {

        }

        @Override
        public void onLoginRequired() {

        }

        @Override
        public void openPage(String tag, String page) {

        }

        @Override
        public String getCurrentTabTag() {
            return "";
        }

        @Override
        public void showMessage(String title, String message) {

        }

        @Override
        public void openSettings(String title) {

        }

        @Override
        public String getUnreadCount() {
            return "";
        }

        @Override
        public void setUnreadCount(String count) {

        }

    };

    /**
     * Same static handler that initServices passes to AppRuntime.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Each block below acts only when its condition holds. AppRuntime is reinitialised whenever
     * its listener handler is not this class's handler, and ObServiceContext is recreated under
     * the condition shown. A delete listener is set on LibraryUtils, and the no-op tab host is
     * installed if none exists.
     */
    private void initServices() {
        Logger.log(logTag, "createServiceInstance");
        // The handler check is by identity, so once AppRuntime holds this handler, later calls
        // skip the reinitialisation.
        if (AppRuntime.getInstance() == null || AppRuntime.getInstance().getListenerHandler() == null || AppRuntime.getInstance().getListenerHandler() != handler) {
            AppRuntime.getInstance().init(config.AppConfig.getInstance().getActivity(), handler);
        }

        if (ObServiceContext.getInstance() == null || ObServiceContext.getInstance().getContext() == null || ObServiceContext.getInstance().getContext() == this) {
            ObServiceContext.getInstance().createInstance(this);
        }

        // The delete listener is set only while LibraryUtils has no instance or the app config has
        // no context.
        if (LibraryUtils.getInstance2() == null || config.AppConfig.getInstance().getContext() == null) {
            LibraryUtils.setListener(new BaseLibraryUtils.DeleteListener() {
                @Override
                public void onDeleteFinished() {

                }

                @Override
                public void onItemDeleted(UsageItemTarget target) {
                    // Preferences are looked up under the current user id, and both the target's
                    // pin key entry and its code entry are removed.
                    SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(AutoDownloadService.this, String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()));
                    sharedPreferences.edit().remove(target.getPinKeyCode()).apply();
                    sharedPreferences.edit().remove(target.getCode()).apply();
                    // Marks the format no longer downloaded only while the item is still in the
                    // user's library database and that format is marked downloaded.
                    if (OrmUserLibraryDatabaseManager.getInstance(AutoDownloadService.this, UserSession2.getInstance().getMeKey()).getUserLibraryInfo(target.getCode()) != null
                            && SharedPreferenceUtils.isFormatDownloaded(AutoDownloadService.this, target.getCode(), target.getFormat())) {
                        SharedPreferenceUtils.saveFormatDownloaded(AutoDownloadService.this, target.getCode(), target.getFormat(), false);
                    }
                }

            });

        }
        // A tab host that is already set is left in place.
        if (SettingHolder.getInstance() == null || SettingHolder.getInstance().getTabHost() == null) {
            SettingHolder.getInstance().setTabHost(listener);
        }
    }

    /**
     * Posts a "request Started" notice, then reloads the library from the server. In the callback
     * it counts new issues and posts a second notice with the count; with none, it only writes a
     * log line.
     */
    private void checkAutoDownload() {
        Logger.log(logTag, "doAutoDownloadCheck");
        sendNotification("request Started", NotificationType.AUTO_DOWNLOAD_NOTICE);

        LibraryDownloadManager.loadLibraryFromServer(this, new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                IssueAutoDownloader downloader = new LibraryDownloader();
                // The magazines the user subscribed to, kept under the user id, decide which
                // issues count as new.
                List autoDownloadList = downloader.getNewIssues(AutoDownloadService.this, LibraryDownloadManager.getLibraryGroups(AutoDownloadService.this), UserSession2.getInstance().getSession().getSession().getToken().getUserId());

                // Both notices go out under the AUTO_DOWNLOAD_NOTICE id, so this message replaces
                // the earlier one. With 3 new issues the text reads "there is 3 issues to update".
                if (autoDownloadList.size() > 0) {

                    sendNotification("there is " + autoDownloadList.size() + " issues to update", NotificationType.AUTO_DOWNLOAD_NOTICE);
                } else {
                    Logger.log(logTag, "doAutoDownloadCheck, autoDownloadList.size()==0");
                }
            }
        });
    }

    /**
     * Tracking starts only when the whole chain exists: queue, active item, viewer and pager. The
     * cached progress builder is seeded with the title and the current percent. A background
     * thread then updates it every PROGRESS_DELAY_MS until the pager is gone, reaches 100 percent
     * or the active item disappears, and finally switches the same builder to a finished state.
     */
    private void updateDownloadProgress() {
        if (DownloadQueue.getInstance() != null && DownloadQueue.getInstance().getActiveInfo() != null && DownloadQueue.getInstance().getActiveInfo().getViewer() != null && DownloadQueue.getInstance().getActiveInfo().getViewer().getPager() != null) {
            final IssueInfo activeIssue = DownloadQueue.getInstance().getActiveInfo().getViewer().getPager();
            NotificationManager mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = this.createBuilder(AutoDownloadService.NotificationType.DOWNLOADER_PROGRESS_UPDATE);
            // Ongoing keeps the user from dismissing the notification while the download runs.
            builder.setOngoing(true);
            builder.setContentTitle("File Download : " + activeIssue.getDisplayTitleReader());
            builder.setContentText(activeIssue.getCurrentContentPercent() + "%");
            // Each call starts its own polling thread, and all of them update the one cached
            // progress builder.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    IssueInfo pager;
                    // Re-reads the pager on each pass instead of reusing activeIssue, so if the
                    // queue moves to another item, the new title is shown. At 40 percent the bar
                    // shows 40 of 100, and the text is "40%" followed directly by the viewer
                    // state.
                    while ((pager = getActivePager()) != null && pager.getCurrentContentPercent() < 100) {
                        Logger.log(logTag, "downloadProgressUpdater : " + pager.getCurrentContentPercent());
                        if (DownloadQueue.getInstance().getActiveInfo() != null) {
                            // Runs initServices on this background thread on every pass of the
                            // loop.
                            initServices();
                            builder.setProgress(100, pager.getCurrentContentPercent(), false);
                            builder.setContentTitle("File Download : " + pager.getDisplayTitleReader());
                            builder.setContentText(pager.getCurrentContentPercent() + "%" + getActiveStateText());
                            mNotifyManager.notify(1, builder.build());
                        } else {
                            break;
                        }
                        // An interrupt is only logged; the loop carries on with its next check.
                        try {
                            Thread.sleep(AppConfig.Delay.PROGRESS_DELAY_MS);
                        } catch (InterruptedException e) {
                            Logger.log(logTag, "sleep failure");
                        }
                    }
                    // Reached on every exit from the loop, whether the percent hit 100 or the
                    // active item or pager went away.
                    builder.setContentText("Download complete")
                            .setOngoing(false)
                            .setProgress(0, 0, false)
                            .setSmallIcon(melnevex.libv3.R.drawable.ic_download_complete);
                    mNotifyManager.notify(1, builder.build());
                }
            }).start();
        } else {
            // With no active item or viewer, the cached progress builder is reset to a
            // non-ongoing, empty-progress state without being posted here.
            if (DownloadQueue.getInstance().getActiveInfo() == null || DownloadQueue.getInstance().getActiveInfo().getViewer() == null) {
                createBuilder(AutoDownloadService.NotificationType.DOWNLOADER_PROGRESS_UPDATE)
                        .setContentText("getActiveViewer == null")
                        .setOngoing(false)
                        .setProgress(0, 0, false)
                        .setSmallIcon(melnevex.libv3.R.drawable.ic_download_complete);
            }
        }
    }

    /**
     * Null when there is no active item or viewer; otherwise the viewer's pager, which may itself
     * be null and then ends the polling loop.
     */
    private IssueInfo getActivePager() {
        ContentItem active = DownloadQueue.getInstance().getActiveInfo();
        if (active == null || active.getViewer() == null) {
            return null;
        }
        return active.getViewer().getPager();
    }

    /**
     * Empty when there is no active item or viewer, so the progress text then ends right after the
     * percent sign.
     */
    private String getActiveStateText() {
        ContentItem active = DownloadQueue.getInstance().getActiveInfo();
        if (active == null || active.getViewer() == null) {
            return "";
        }
        return active.getViewer().getState().toString();
    }

    /**
     * Returns the cached builder for the type if one exists, otherwise creates and caches it. The
     * notice builder gets a title, auto-cancel and the default sound, while the progress builder
     * gets only its icon. Callers change the returned object, so settings from one notification
     * carry over to the next of that type.
     */
    private NotificationCompat.Builder createBuilder(NotificationType type) {
        if (builderCache.containsKey(type.getLabel()) && builderCache.get(type.getLabel()) != null) {
            return builderCache.get(type.getLabel());
        } else {
            if (type == AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE) {
                NotificationCompat.Builder retval = new NotificationCompat.Builder(this)
                        .setSmallIcon(melnevex.libv3.R.drawable.ic_notification_notice)
                        .setContentTitle("Readwell New Issues Update")
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                builderCache.put(type.getLabel(), retval);
                return retval;
            } else if (type == AutoDownloadService.NotificationType.DOWNLOADER_PROGRESS_UPDATE) {
                NotificationCompat.Builder retval = new NotificationCompat.Builder(this)
                        .setSmallIcon(melnevex.lib.R.drawable.ic_download_progress);
                builderCache.put(type.getLabel(), retval);
                return retval;
            } else {
                // Fallback for any other type gets a fresh builder that is not cached.
                return new NotificationCompat.Builder(this);
            }
        }
    }

    /**
     * Shows messageText as both the collapsed text and the expanded big-text body. Tapping the
     * notification restarts this service with OPERATE_AUTO_DOWNLOAD set to true, which
     * onStartCommand turns into starting the auto download.
     */
    private void sendNotification(String messageText, NotificationType type) {
        Logger.log(logTag, "sendNotification");
        NotificationManager mBuilder =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, AutoDownloadService.class);
        resultIntent.putExtra(AutoDownloadService.ServiceAction.OPERATE_AUTO_DOWNLOAD.getKey(), true);
        PendingIntent result;
        NotificationCompat.Builder notificationBuilder;
        if (type == AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE) {
            // FLAG_IMMUTABLE is required for PendingIntents in apps targeting Android 12 and
            // later; the notice's own request code keeps it apart from the scheduled check's
            // PendingIntent (code 0), whose extras an equal intent would otherwise carry.
            result = PendingIntent.getService(this, NOTICE_NOTIFICATION_ID, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(melnevex.libv3.R.drawable.ic_notification_update)
                    .setContentTitle("Readwell New Issues Update")
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        } else {
            // other types reuse the cached notice builder
            notificationBuilder = createBuilder(AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE);
            // Same request code, intent and flag as the notice branch, so both paths start the
            // auto download when tapped.
            result = PendingIntent.getService(this, NOTICE_NOTIFICATION_ID, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageText)).setContentText(messageText)
                .setContentIntent(result)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        // Every message is posted under the notice id, so each one replaces the one before rather
        // than stacking.
        mBuilder.notify(AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE.getId(), notificationBuilder.build());
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(logTag, "onCreate");
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        Logger.log(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.log(logTag, "onStart");
        super.onStart(intent, startId);
    }

    /**
     * Work runs only when the network is available, the session is registered and the issue
     * frequency is above zero. Otherwise it returns START_NOT_STICKY, so the system does not
     * recreate the service after killing it. Within the work branch, the first action key found
     * true, in the order below, wins. An intent without extras still returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(logTag, "onStartCommand");
        if (AppHelper.isNetworkAvailable(this) && UserSession2.getInstance().getSession().isRegistered() && AppPrefs.getIssueFrequencyMillis(this) > 0) {

            // After a START_STICKY restart the system may deliver a null intent, which this check
            // lets through without acting.
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                if (extras.getBoolean(AutoDownloadService.ServiceAction.CREATE_SERVICE_INSTANCE.getKey())) {

                    this.initServices();
                } else if (extras.getBoolean(AutoDownloadService.ServiceAction.OPERATE_AUTO_DOWNLOAD.getKey())) {
                    // An empty group map skips both initialisation and the download.
                    Map<String, Map<String, IssueData>> groups = LibraryDownloadManager.getLibraryGroups(this);
                    if (groups.size() > 0) {
                        this.initServices();
                        new LibraryDownloader().startAutoDownload(this, groups, UserSession2.getInstance().getSession().getSession().getToken().getUserId());
                        // Progress tracking starts right after the download request; if the queue
                        // has no active viewer by then, it does not start.
                        updateDownloadProgress();
                    }
                } else if (extras.getBoolean(AutoDownloadService.ServiceAction.DO_AUTODOWNLOAD_CHECKER.getKey())) {
                    checkAutoDownload();
                } else if (extras.getBoolean(AutoDownloadService.ServiceAction.DOWNLOADER_PROGRESS_UPDATE.getKey())) {
                    updateDownloadProgress();
                }

            }

            return START_STICKY;
        } else {
            return START_NOT_STICKY;
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Pairs each notification kind with its notification id and with the label used as its builder
     * cache key. The setters change the shared enum constant, so a new id or label affects every
     * later use of that type, including cache lookups.
     */
    public enum NotificationType {
        AUTO_DOWNLOAD_NOTICE(AutoDownloadService.NOTICE_NOTIFICATION_ID, "AutoDownloadNotice"),
        DOWNLOADER_PROGRESS_UPDATE(AutoDownloadService.PROGRESS_NOTIFICATION_ID, "DownloaderProgressUpdate");

        private int id;
        private String label;

        NotificationType(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Extra keys that onStartCommand reads as booleans; a start intent picks an action by putting
     * its key with the value true.
     */
    public enum ServiceAction {
        OPERATE_AUTO_DOWNLOAD("OperateAutoDownload"),
        DOWNLOADER_PROGRESS_UPDATE("DownloaderProgressUpdate"),
        CREATE_SERVICE_INSTANCE("CreateServiceInstance"),
        DO_AUTODOWNLOAD_CHECKER("DoAutodownloadChecker");

        private String key;

        ServiceAction(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String label) {
            this.key = label;
        }
    }
}
