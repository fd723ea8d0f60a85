/*
 * Loads an audiobook's chapter list from the server, reconciles it with the chapter rows stored
 * for the signed-in user, and opens PlaybackActivity, falling back to stored chapters when a
 * request fails. One chain goes requestLibraryInfo or requestAudioBook, then an info callback,
 * then a chapters callback, then syncChapters, and ends at ResultCallback. openBook plays stored
 * chapters when any is downloaded; otherwise requestDownload runs DownloadStartCallback and
 * DownloadChaptersCallback and ends in openPlayerIfReady. Each playback path calls
 * AudioBook.setCurrent before starting PlaybackActivity, and each callback rereads UserSession2
 * rather than holding its own session.
 */
package melnevex.lib.v3.audio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import feed.FeedChapter;
import model.ChapterItemList;
import feed.FeedChapterFile;
import model.ManifestChapterList;
import app.feed.model.ItemInfoResult;
import app.feed.model.ItemResult;
import app.magazine2.IssueInfo;
import logging.Logger;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioConstants;
import melnevex.lib.ookbeeme.service.audioapi.AudioRetrieveLibraryInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioLastseen;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.lib.v3.utils.BaseLibraryUtils;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AudioBookManager {
    /**
     * ResultCallback.onError receives ERROR_TIMEOUT (408) when the first request of a chain fails
     * and ERROR_CONFLICT (409) when the second one fails.
     */
    public final static int ERROR_TIMEOUT = 408;
    public final static int ERROR_CONFLICT = 409;
    public final static int ERROR_GONE = 410;

    private static final int DEFAULT_LIMIT = 100;
    private static AudioConstants audioApi = new AudioConstants();

    /**
     * Request with API
     */
    public synchronized static void requestLibraryInfo(final Context context, final UserLibraryInfo userLibraryInfo, final AudioStateListener audioStateListener, final ResultCallback callback) {
        // The buffet flag picks which config values fill the two url slots, and
        // BuffetLibraryCallback chains the chapter request when the info request returns.
        // synchronized covers only the dispatch, because the callbacks run after this method has
        // returned.
        ApiClient.Instance.getInstance().getFreemiumService().requestBuffetChapterInfos(readPrimaryUrl(userLibraryInfo.isBeBuffet()), readSecondaryUrl(userLibraryInfo.isBeBuffet()), UserSession2.getInstance().getSession().getSession().getToken(), userLibraryInfo.getAudioBookID(), 2, new BuffetLibraryCallback(audioStateListener, userLibraryInfo, context, callback));
    }

    public synchronized static void requestAudioBook(final Context context, final String primaryUrl, final String secondaryUrl, final UserLibraryInfo userLibraryInfo, final AudioStateListener audioStateListener, final ResultCallback callback) {
        // A listener that already reports ready means the book is loaded, so no request is sent
        // and callback is never called.
        if (audioStateListener != null && audioStateListener.isReady()) {
            return;
        }
        // secondaryUrl goes before primaryUrl here, and LibraryCallback stores them as firstUrl
        // and secondUrl in that order, so fetchEntryById later receives them in the same order.
        ApiClient.Instance.getInstance().getFreemiumService().fetchItemById(userLibraryInfo.getAudioBookID(), UserSession2.getInstance().getSession().getSession().getToken(), secondaryUrl, primaryUrl, new LibraryCallback(audioStateListener, userLibraryInfo, secondaryUrl, primaryUrl, context, callback));
    }


    public static void openBook(Context context, String primaryUrl, String secondaryUrl, UserLibraryInfo info, Dialog dialog) {
        // The dialog is shown before any lookup because openPlayerIfReady later checks isShowing.
        // If the user dismisses the dialog before the download chain finishes, the player is not
        // opened.
        dialog.show();
        ObAudioUserData obAudioUserData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), info.getAudioBookID(), context);
        AudioRetrieveLibraryInfo audioRetrieveLibraryInfo = obAudioUserData.getAudioRetrieveLibraryInfo();
        List<ObAudioChapterData> chapters = obAudioUserData.getChapters(context);
        boolean isDownloaded = false;
        // A single downloaded chapter is enough to play from storage. Chapters that are not
        // downloaded are still passed to the AudioBook in the else branch.
        for (ObAudioChapterData audioChapter : chapters) {
            if (audioChapter.isDownloaded()) {
                isDownloaded = true;
                break;
            }
        }
        if (!isDownloaded) {
            // Nothing is stored for playback yet, so the chapter list is fetched from the server
            // and the player opens from DownloadChaptersCallback.
            requestDownload(context, info.getAudioBookID(), primaryUrl, secondaryUrl, info, obAudioUserData, dialog);
        } else {
            List<ChapterInfo> chapterInfos = new ArrayList<>();
            for (ObAudioChapterData audioChapter : chapters) {
                chapterInfos.add(audioChapter.toObAudioChapter());
            }
            AudioBook audioBook = new AudioBook(audioRetrieveLibraryInfo);
            audioBook.setChapters(chapterInfos);
            // setCurrent is called before PlaybackActivity starts; the activity is given no
            // extras, so it gets the book only through that call.
            audioBook.setCurrent();
            Intent playbackactivity = new Intent(context, PlaybackActivity.class);
            context.startActivity(playbackactivity);
        }
        // This runs on both branches, so the item is recorded as opened as soon as the request is
        // sent, before any download finishes.
        BaseLibraryUtils.getInstance().recordOpenedItem(String.valueOf(info.getAudioBookID()));
    }

    /**
     * Used as the error fallback of the download callbacks: it asks before opening, and does
     * nothing when no chapter is downloaded.
     */
    public static void openOfflineWithPrompt(int audioBookID, Context context) {
        openOfflineMode(audioBookID, context, true);
    }

    /**
     * The runnable passed here does nothing, so with no downloaded chapter this call has no
     * effect.
     */
    public static void openOfflineMode(int audioBookID, Context context, boolean alertPrompt) {
        openOfflineOrRun(audioBookID, context, alertPrompt, new Runnable() {
            @Override
            public void run() {
                // Nothing to do when no chapter is downloaded.
            }
        });
    }

    /**
     * Reads the stored chapters once. Then it runs runnableOnExecute when none is downloaded, asks
     * through an AlertDialog when alertPrompt is true, or opens the player directly.
     */
    public static void openOfflineOrRun(final int audioBookID, final Context context, final boolean alertPrompt, Runnable runnableOnExecute) {
        ObAudioUserData obAudioUserData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), audioBookID, context);
        final AudioRetrieveLibraryInfo audioRetrieveLibraryInfo = obAudioUserData.getAudioRetrieveLibraryInfo();
        final List<ObAudioChapterData> chapters = obAudioUserData.getChapters(context);

        boolean isDownloaded = false;
        for (ObAudioChapterData audioChapter : chapters) {
            if (audioChapter.isDownloaded()) {
                isDownloaded = true;
                break;
            }
        }

        if (!isDownloaded) {
            // No audio in offline mode.
            runnableOnExecute.run();
        } else if (alertPrompt) {
            Logger.debug("Audio.Offline", "DIALOG OFFLINE");
            new AlertDialog.Builder(context).setMessage("Have a problem with internet accessibility, do you want to open in offline mode?").setTitle("Attention").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chapter list is built only when the user taps Yes. It uses the chapters
                    // captured before the dialog was shown, so rows changed while the dialog is
                    // open are not seen.
                    List<ChapterInfo> chapterInfos = new ArrayList<>();
                    for (ObAudioChapterData audioChapter : chapters) {
                        chapterInfos.add(audioChapter.toObAudioChapter());
                    }
                    AudioBook audioBook = new AudioBook(audioRetrieveLibraryInfo);
                    audioBook.setChapters(chapterInfos);
                    audioBook.setCurrent();
                    dialog.dismiss();
                    Intent intent = new Intent(context, PlaybackActivity.class);
                    context.startActivity(intent);
                    Logger.debug("Audio.Offline", "OPEN OFFLINE");
                }
            }).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Logger.debug("Audio.Offline", "CANCEL OFFLINE");
                }
            }).create().show();
        } else {
            // Same build as the Yes button but without a prompt, used when the caller passes
            // alertPrompt false.
            List<ChapterInfo> chapterInfos = new ArrayList<>();
            for (ObAudioChapterData audioChapter : chapters) {
                chapterInfos.add(audioChapter.toObAudioChapter());
            }
            AudioBook audioBook = new AudioBook(audioRetrieveLibraryInfo);
            audioBook.setChapters(chapterInfos);
            audioBook.setCurrent();
            Intent intent = new Intent(context, PlaybackActivity.class);
            context.startActivity(intent);
            Logger.debug("Audio.Offline", "OPEN OFFLINE");
        }
    }

    /**
     * Creates missing directories top-down: it recurses to the first existing ancestor and then
     * calls mkdir on each level as the calls return. Exceptions from mkdir are printed and not
     * rethrown.
     */
    private static void mkdirsRecursive(File dir) {
        if (!dir.getParentFile().exists()) {
            mkdirsRecursive(dir.getParentFile());
        }
        try {
            dir.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by chapter number by partitioning around a pivot and recursing, not by merging. A list
     * of size 0 or 1 is returned as the same instance, and larger lists come back as new lists.
     */
    public static List<ObAudioChapterData> mergeSortChapters(List<ObAudioChapterData> data) {
        if (data.size() <= 1) {
            return data;
        } else {
            int dataLen = data.size();
            double half = ((double) dataLen) / 2.0;
            // Pivot index is ceil(n/2). For n = 2, half is 1.0 and the pivot is data[1]; for n =
            // 3, ceil(1.5) = 2 and the pivot is data[2]. The index is always below n, so get()
            // stays in range.
            int halfAt = (int) Math.ceil(half);
            ObAudioChapterData halfNum = data.get(halfAt);
            List<ObAudioChapterData> left = new ArrayList<ObAudioChapterData>();
            List<ObAudioChapterData> right = new ArrayList<ObAudioChapterData>();
            for (int i = 0; i < data.size(); i++) {
                // Entries whose chapter number equals the pivot's go left, so duplicates stay
                // together. Only the pivot's own index is skipped so that it appears exactly once
                // in the result. Example: chapters [3,1,2] pick pivot 2, giving left [1] and right
                // [3], and the result is [1,2,3].
                boolean isLeft = data.get(i).getChapter() <= halfNum.getChapter();
                if (isLeft) {
                    if (i != halfAt) {
                        left.add(data.get(i));
                    }
                } else {
                    right.add(data.get(i));
                }
            }
            List<ObAudioChapterData> leftSort = mergeSortChapters(left);
            List<ObAudioChapterData> rightSort = mergeSortChapters(right);
            return concatChapters(leftSort, halfNum, rightSort);
        }
    }


    /**
     * Joins the sorted left part, the pivot and the sorted right part into a new list. None of the
     * inputs are changed.
     */
    private static List<ObAudioChapterData> concatChapters(List<ObAudioChapterData> left, ObAudioChapterData num, List<ObAudioChapterData> right) {
        List<ObAudioChapterData> returns = new ArrayList<>();
        for (int i = 0; i < left.size(); i++) {
            returns.add(left.get(i));
        }
        returns.add(num);
        for (int i = 0; i < right.size(); i++) {
            returns.add(right.get(i));
        }
        return returns;
    }

    /**
     * Deletes only the plain files directly inside path. Subdirectories and their contents stay in
     * place, and a null, missing or non-directory path is ignored.
     */
    public static void deleteFiles(File path) {
        if (path != null && path.exists() && path.isDirectory()) {
            for (File file : path.listFiles()) {
                if (!file.isDirectory()) {
                    file.delete();
                }
            }
        }
    }

    private static void requestDownload(final Context context, final int audioBookID, final String primaryUrl, final String secondaryUrl, UserLibraryInfo info, ObAudioUserData userData, Dialog dialog) {
        // userId is captured at request time so both download callbacks can drop their result if a
        // different user is signed in by the time the response arrives.
        final int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        if (UserSession2.getInstance().getSession().isRegistered() && userId == UserSession2.getInstance().getSession().getSession().getToken().getUserId()) {
            // Only a registered session sends the request; otherwise nothing is fetched and no
            // callback runs. The url pair is passed secondary-first, as in requestAudioBook.
            ApiClient.Instance.getInstance().getFreemiumService().fetchItemById(info.getAudioBookID(), UserSession2.getInstance().getSession().getSession().getToken(), secondaryUrl, primaryUrl, new DownloadStartCallback(userId, info, secondaryUrl, primaryUrl, audioBookID, context, userData, dialog));
        }
    }

    /**
     * setCurrent runs before the dialog check, so a dismissed dialog still leaves this book set as
     * current without opening the player. An exception from isShowing is swallowed and the player
     * opens anyway.
     */
    private static void openPlayerIfReady(Context context, int last, AudioBook audioBook, Dialog dialog) {
        if (!UserSession2.getInstance().getSession().isRegistered()) {
            return;
        }
        audioBook.setCurrent();
        try {
            if (!dialog.isShowing()) {
                return;
            }
        } catch (Exception e) {
        }
        Intent playbackactivity = new Intent(context, PlaybackActivity.class);
        context.startActivity(playbackactivity);
    }

    /**
     * Updates stored chapter rows from server data, or creates them when none exist. infoResult
     * and the ManifestChapterList inside value are read by the same index, so they must be the same length
     * and in the same order.
     */
    public static void updateChapters(final Context context, UserLibraryInfo info, ItemResult value, List<ObAudioChapterData> chapterDatas, List<FeedChapter> infoResult) {
        // Server files are read by the same index that matches a FeedChapter in infoResult. A list
        // shorter than infoResult makes get() throw.
        List<FeedChapterFile> list = value.getData().getList();
        if (chapterDatas.size() > 0) {
            // Only the first min(stored, server) stored rows are matched; with 5 stored rows and 3
            // server chapters, rows 3 and 4 are left unchanged.
            int count = chapterDatas.size() < infoResult.size() ? chapterDatas.size() : infoResult.size();
            int startAt = 0;
            for (int i = 0; i < count; i++) {
                int tries = 0;
                // Searches infoResult circularly for the stored chapter's number, starting where
                // the previous match was found, so it makes at most one full pass per row.
                // Example: stored [1,2,3] against server [2,3,1]: chapter 1 is found at index 2
                // after 2 tries, then chapter 2 wraps around to index 0.
                while (tries < infoResult.size() && chapterDatas.get(i).getChapter() != infoResult.get(startAt).getChapterNo()) {
                    startAt++;
                    startAt = startAt % infoResult.size();
                    tries++;
                }
                // tries reaching the size means a full pass found no server chapter with this
                // number; that row is skipped, not deleted.
                if (tries == infoResult.size()) {
                    continue;
                }
                chapterDatas.get(i).update(infoResult.get(startAt), list.get(startAt), context);
                chapterDatas.get(i).save(context);
            }
        } else {
            // With no stored rows, one row is created and saved per server chapter, in server
            // order. The parent user row is looked up again here, not taken from the caller.
            ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), info.getAudioBookID(), context);
            List<ObAudioChapterData> newDatas = new ArrayList<>();
            for (int i = 0; i < infoResult.size(); i++) {
                newDatas.add(new ObAudioChapterData(userData, infoResult.get(i), list.get(i)));
                newDatas.get(i).save(context);
            }
        }
    }

    /**
     * Copies the current content revision into the old revision and persists it, so the stored
     * item counts as up to date with the server. Other IssueInfo types are ignored.
     */
    public synchronized static void markRevisionSaved(IssueInfo issueInfo, Context context) {
        if (issueInfo instanceof UserLibraryInfo) {
            ((UserLibraryInfo) issueInfo).setOldContentRevision(((UserLibraryInfo) issueInfo).getContentRevision());
            ((UserLibraryInfo) issueInfo).saveToDatabase(context, UserSession2.getInstance().getMeKey());
        }
    }

    /**
     * chapterInfos decides whether stored revisions still match, while onlineInfo and itemResult's
     * file list are read by index to create and update rows. The shown callers pass the same
     * FeedChapter list for both. Results go only to callback.onSuccess.
     */
    public synchronized static void syncChapters(final Context context, final UserLibraryInfo info, final List<FeedChapter> chapterInfos, final ItemResult itemResult, final List<FeedChapter> onlineInfo, final ResultCallback callback) {
        final ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), info.getAudioBookID(), context);
        final List<ObAudioChapterData> chapters = userData.getChapters(context);
        boolean isRevised = true;
        // isRevised ends true only when no rows are stored, or when every server chapter has a
        // stored row with the same number and revision and the counts are equal.
        checking:
        {
            if (chapters.size() == 0) {
                // Nothing stored yet; updateChapters creates the chapters.
                break checking;
            }
            // A count difference already means chapters were added or removed, so the per-chapter
            // revision check is skipped.
            if (chapterInfos.size() != chapters.size()) {
                isRevised = false;
                break checking;
            }

            for (int i = 0; i < chapterInfos.size(); i++) {
                boolean isFound = false;
                FeedChapter chapterInfo = chapterInfos.get(i);

                for (ObAudioChapterData chapter : chapters) {
                    if (chapter.getChapter() == chapterInfo.getChapterNo()) {
                        isFound = true;
                        // A revision mismatch sets isRevised to false but the outer loop keeps
                        // going; only a chapter with no stored row ends it early.
                        if (chapter.getRevision() != chapterInfo.getRevision()) {
                            isRevised = false;
                        }
                    }

                    if (isFound) {
                        break;
                    }
                    if (!isRevised) {
                        break;
                    }
                }
                if (!isFound) {
                    isRevised = false;
                    break;
                }
            }
        }

        if (!isRevised) {
            // Thread.run() executes the Runnable on the calling thread, not a new one. The
            // priority change below therefore applies to the caller's thread, and callback fires
            // before syncChapters returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (userData != null && info != null) {
                        for (ObAudioChapterData chapter : chapters) {
                            for (FeedChapter chapterInfo : chapterInfos) {
                                // Each stored chapter whose number matches a server chapter with a
                                // different revision has its usage entry removed and is moved to
                                // the new revision before rows are added or removed.
                                if (chapter.getChapter() == chapterInfo.getChapterNo() && chapter.getRevision() != chapterInfo.getRevision()) {
                                    BaseLibraryUtils.getInstance().deleteUsageItem(new UsageItemAudioChapterInfoAdapter(chapter), false);
                                    chapter.updateToNewRevision(context);
                                }
                            }
                        }
                        // The revision is marked saved before the chapter rows are reconciled, so
                        // if a later step throws, the item already counts as current.
                        markRevisionSaved(info, context);
                        // The previous priority is saved so it can be restored after the bulk
                        // database work below.
                        final int previousPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        List<FeedChapterFile> onlineList = itemResult.getData().getList();
                        // Each server chapter number with no stored row gets a new row inserted at
                        // the server's index i. Positions line up with server order when the
                        // earlier rows already match.
                        for (int i = 0; i < onlineList.size(); i++) {
                            boolean isFound = false;
                            for (ObAudioChapterData chapter : chapters) {
                                if (chapter.getChapter() == onlineList.get(i).getChapterNumber()) {
                                    isFound = true;
                                }
                                if (isFound) {
                                    break;
                                }
                            }
                            if (!isFound) {
                                ObAudioChapterData newData = new ObAudioChapterData(userData, onlineInfo.get(i), onlineList.get(i));
                                chapters.add(i, newData);
                                chapters.get(i).save(context);
                            }
                        }
                        // Compare size of two list, if chapters list is longer, remove it!
                        if (chapters.size() > onlineList.size()) {
                            // Runs only when more rows are stored than the server lists, and
                            // removes each row whose position is past the server list or whose
                            // number differs from the server's at that index.
                            for (int i = 0; i < chapters.size(); i++) {
                                if (i >= onlineList.size() || onlineList.get(i).getChapterNumber() != chapters.get(i).getChapter()) {
                                    BaseLibraryUtils.getInstance().deleteUsageItem(new UsageItemAudioChapterInfoAdapter(chapters.get(i)), false);
                                    chapters.get(i).delete(context);
                                    chapters.remove(i);
                                    // Stepping i back re-checks the row that moved into the
                                    // removed slot. Example: server [1,2] and stored [1,3,2]:
                                    // index 1 holds 3, which is removed, and 2 then moves into
                                    // index 1 and matches.
                                    i--;
                                }
                            }
                        }
                        // Update / Add new data to each chapter.
                        updateChapters(context, info, itemResult, chapters, onlineInfo);
                        // Restored only on the normal path; an exception thrown above leaves the
                        // calling thread at background priority.
                        android.os.Process.setThreadPriority(previousPriority);

                        // Hand the book to the caller.
                        final AudioBook audioBook = new AudioBook(info.toAudioRetrieveLibraryInfo(), chapterInfos, itemResult.getData().getList());
                        if (callback != null) {
                            callback.onSuccess(audioBook);
                        }
                    }
                }
            }).run();
        } else {
            // Revisions already match, so the stored rows are only refreshed, or created when none
            // exist, and the book is returned right away.
            updateChapters(context, info, itemResult, chapters, onlineInfo);
            final AudioBook audioBook = new AudioBook(info.toAudioRetrieveLibraryInfo(), chapterInfos, itemResult.getData().getList());
            if (callback != null) {
                callback.onSuccess(audioBook);
            }
        }
    }

    /**
     * Receives the result of requestLibraryInfo and requestAudioBook. Either onSuccess gets the
     * assembled book or onError gets ERROR_TIMEOUT or ERROR_CONFLICT, and neither fires when the
     * listener is already ready.
     */
    public interface ResultCallback {
        void onSuccess(AudioBook data);

        void onError(int code);
    }

    /**
     * First step of the download chain. It gets the chapter info list and chains
     * DownloadChaptersCallback with that result, and a failure falls back to the offline prompt.
     */
    static class DownloadStartCallback implements ApiCallback<ItemInfoResult> {
        @Override
        public void onComplete(ItemInfoResult result) {
            // Drops the response if the session has signed out or now belongs to another user than
            // the one captured in requestDownload.
            if (!UserSession2.getInstance().getSession().isRegistered() || userId != UserSession2.getInstance().getSession().getSession().getToken().getUserId()) {
                return;
            }
            Logger.debug("Audio.Service.Downlaod", "Get Data : " + result.getData().getList().size());
            for (FeedChapter bc : result.getData().getList()) {
                Logger.debug("Audio.Service.Downlaod", " - " + bc.getChapterNo() + " - " + bc.getLabel() + " - " + bc.getDetail());
            }
            // Passes itself as outer so the next callback can reuse the user id, dialog, context
            // and library info; firstUrl and secondUrl go in the same order as in the first
            // request.
            ApiClient.Instance.getInstance().getFreemiumService().fetchEntryById(UserSession2.getInstance().getSession().getSession().getToken(), libraryInfo.getAudioBookID(), firstUrl, secondUrl, new DownloadChaptersCallback(this, result));
        }

        @Override
        public void onCachingBody(ItemInfoResult infoResult) {
        }

        @Override
        public void onError(@NotNull ApiError error) {
            // A failed info request falls back to stored downloaded chapters, with a prompt.
            AudioBookManager.openOfflineWithPrompt(audioBookId, context);
        }

        @Override
        public void onTokenExpired(@NotNull String error) {
        }

        /**
         * All fields are set once by the constructor and read by this callback and by
         * DownloadChaptersCallback through outer.
         */
        final int userId;
        final UserLibraryInfo libraryInfo;
        final String firstUrl;
        final String secondUrl;
        final int audioBookId;
        final Context context;
        final ObAudioUserData audioUserData;
        final Dialog dialog;

        DownloadStartCallback(int userId, UserLibraryInfo libraryInfo, String firstUrl, String secondUrl, int audioBookId, Context context, ObAudioUserData audioUserData, Dialog dialog) {
            this.userId = userId;
            this.libraryInfo = libraryInfo;
            this.firstUrl = firstUrl;
            this.secondUrl = secondUrl;
            this.audioBookId = audioBookId;
            this.context = context;
            this.audioUserData = audioUserData;
            this.dialog = dialog;
        }
    }

    /**
     * Second step of the download chain. It stores or refreshes the chapter rows from both
     * responses and then opens the player through openPlayerIfReady.
     */
    static class DownloadChaptersCallback implements ApiCallback<ItemResult> {
        @Override
        public void onComplete(ItemResult value) {
            if (!UserSession2.getInstance().getSession().isRegistered() || outer.userId != UserSession2.getInstance().getSession().getSession().getToken().getUserId()) {
                return;
            }

            final List<FeedChapter> listBd = infoResult.getData().getList();
            final List<FeedChapterFile> list = value.getData().getList();
            ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), outer.audioBookId, outer.context);
            // A user row with id 0 is saved before chapter rows are created for it.
            if (userData.getId() == 0) {
                userData.save(outer.context);
            }
            List<ObAudioChapterData> chapterDatas = userData.getChapters(outer.context);
            // The info list and the file list are paired by index below, so a count mismatch is
            // treated like a failed request and sent to the offline prompt.
            if (listBd.size() != list.size()) {
                AudioBookManager.openOfflineWithPrompt(outer.audioBookId, outer.context);
                return;
            }

            // Same circular chapter-number matching as updateChapters, run here against the first
            // response's info list.
            if (chapterDatas.size() > 0) {
                int count = chapterDatas.size() < listBd.size() ? chapterDatas.size() : listBd.size();
                int startAt = 0;
                for (int i = 0; i < count; i++) {
                    int tries = 0;
                    while (tries < listBd.size() && chapterDatas.get(i).getChapter() != listBd.get(startAt).getChapterNo()) {
                        startAt++;
                        startAt = startAt % listBd.size();
                        tries++;
                    }
                    if (tries == listBd.size()) {
                        continue;
                    }
                    chapterDatas.get(i).update(listBd.get(startAt), list.get(startAt), outer.context);
                    chapterDatas.get(i).save(outer.context);
                }
            } else {
                List<ObAudioChapterData> newDatas = new ArrayList<>();
                for (int i = 0; i < listBd.size(); i++) {
                    newDatas.add(new ObAudioChapterData(userData, listBd.get(i), list.get(i)));
                    newDatas.get(i).save(outer.context);
                }
            }

            // Build the book from the fetched chapters.
            AudioBook audioBook = new AudioBook(outer.libraryInfo.toAudioRetrieveLibraryInfo());
            // The book is built from both server responses, not from the stored rows just written.
            audioBook.addChapters(infoResult.getData().getList(), value.getData().getList());
            // The stored narrator is used only when the server gave an empty narrator and a stored
            // one exists.
            if (outer.audioUserData.getNarrator() != null) {
                if (audioBook.getNarrator().equals("")) {
                    audioBook.setNarrator(outer.audioUserData.getNarrator());
                }
            }

            int lastseenChapter = 0;
            ObAudioLastseen obAudioLastseen = ObAudioLastseen.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), outer.audioBookId, outer.context);
            if (obAudioLastseen != null) {
                // The stored last-seen chapter is reduced by one, so chapter 3 gives 2, and 0 is
                // used when no record exists.
                lastseenChapter = obAudioLastseen.getChapter() - 1;
            }
            Logger.debug("Audio.Download", "Download from lastseen at " + lastseenChapter);
            openPlayerIfReady(outer.context, lastseenChapter, audioBook, outer.dialog);
        }

        @Override
        public void onCachingBody(ItemResult infoResult) {
        }

        @Override
        public void onError(@NotNull ApiError error) {
            AudioBookManager.openOfflineWithPrompt(outer.audioBookId, outer.context);
        }

        @Override
        public void onTokenExpired(@NotNull String error) {
        }

        final DownloadStartCallback outer;
        final ItemInfoResult infoResult;

        DownloadChaptersCallback(DownloadStartCallback outer, ItemInfoResult infoResult) {
            this.outer = outer;
            this.infoResult = infoResult;
        }
    }

    /**
     * First step of the buffet chain. It gets the chapter info and chains BuffetChapterCallback,
     * and a failure reports ERROR_TIMEOUT.
     */
    static class BuffetLibraryCallback implements ApiCallback<ItemInfoResult> {
        @Override
        public void onComplete(ItemInfoResult value) {
            // If the listener is already ready, the chain stops here without calling callback.
            if (listener == null || !listener.isReady()) {
                // Uses the same buffet-based url selection and the same literal argument as
                // requestLibraryInfo.
                ApiClient.Instance.getInstance().getFreemiumService().requestBuffetChapters(AudioBookManager.readPrimaryUrl(libraryInfo.isBeBuffet()), AudioBookManager.readSecondaryUrl(libraryInfo.isBeBuffet()), UserSession2.getInstance().getSession().getSession().getToken(), libraryInfo.getAudioBookID(), 2, new BuffetChapterCallback(this, value));
            }
        }

        @Override
        public void onCachingBody(ItemInfoResult audioLibraryInfos) {
        }

        @Override
        public void onError(@NotNull ApiError error) {
            if (callback != null) {
                callback.onError(AudioBookManager.ERROR_TIMEOUT);
            }
        }

        @Override
        public void onTokenExpired(@NotNull String error) {
        }

        final AudioStateListener listener;
        final UserLibraryInfo libraryInfo;
        final Context context;
        final AudioBookManager.ResultCallback callback;

        BuffetLibraryCallback(AudioStateListener audioStateListener, UserLibraryInfo userLibraryInfo, Context context, AudioBookManager.ResultCallback callback) {
            this.listener = audioStateListener;
            this.libraryInfo = userLibraryInfo;
            this.context = context;
            this.callback = callback;
        }
    }

    /**
     * Second step of the buffet chain. It makes sure a user row exists and then hands both
     * responses to syncChapters.
     */
    static class BuffetChapterCallback implements ApiCallback<ItemResult> {
        @Override
        public void onComplete(ItemResult value) {
            // Readiness is checked again because it can change while the second request is
            // pending.
            if (outer.listener != null && outer.listener.isReady()) {
                return;
            }
            final List<FeedChapter> list = infoResult.getData().getList();
            ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), outer.libraryInfo.getAudioBookID(), outer.context);
            // A user row that is not stored yet gets its title and details from the library info,
            // but only when it has no title, and is then saved so syncChapters finds it.
            if (userData.getId() == 0) {
                if (TextUtils.isEmpty(userData.getTitle())) {
                    userData.parseAudioRetrieveLibraryInfo(outer.libraryInfo.toAudioRetrieveLibraryInfo());
                }
                userData.save(outer.context);
            }
            // The first response's chapter list is passed as both chapterInfos and onlineInfo,
            // with the second response's files.
            AudioBookManager.syncChapters(outer.context, outer.libraryInfo, infoResult.getData().getList(), value, list, outer.callback);
        }

        @Override
        public void onCachingBody(ItemResult audioChapterInfos) {
        }

        @Override
        public void onError(@NotNull ApiError error) {
            // A failure at this second step reports ERROR_CONFLICT, not the first step's
            // ERROR_TIMEOUT.
            if (outer.callback != null) {
                outer.callback.onError(AudioBookManager.ERROR_CONFLICT);
            }

        }

        @Override
        public void onTokenExpired(@NotNull String error) {
        }

        final BuffetLibraryCallback outer;
        final ItemInfoResult infoResult;

        BuffetChapterCallback(BuffetLibraryCallback outer, ItemInfoResult infoResult) {
            this.outer = outer;
            this.infoResult = infoResult;
        }
    }

    /**
     * First step of the requestAudioBook chain. It matches BuffetLibraryCallback but sends
     * fetchEntryById with the url pair given by the caller.
     */
    static class LibraryCallback implements ApiCallback<ItemInfoResult> {
        @Override
        public void onComplete(ItemInfoResult value) {
            if (listener == null || !listener.isReady()) {
                // firstUrl and secondUrl are passed in the order they were stored, and the
                // LibraryChapterCallback created here keeps this callback as outer.
                ApiClient.Instance.getInstance().getFreemiumService().fetchEntryById(UserSession2.getInstance().getSession().getSession().getToken(), libraryInfo.getAudioBookID(), firstUrl, secondUrl, new LibraryChapterCallback(this, value));
            }
        }

        @Override
        public void onCachingBody(ItemInfoResult infoResult) {
        }

        @Override
        public void onError(@NotNull ApiError error) {
            if (callback != null) {
                callback.onError(AudioBookManager.ERROR_TIMEOUT);
            }
        }

        @Override
        public void onTokenExpired(@NotNull String error) {
        }

        final AudioStateListener listener;
        final UserLibraryInfo libraryInfo;
        final String firstUrl;
        final String secondUrl;
        final Context context;
        final AudioBookManager.ResultCallback callback;

        LibraryCallback(AudioStateListener audioStateListener, UserLibraryInfo userLibraryInfo, String firstUrl, String secondUrl, Context context, ResultCallback callback) {
            this.listener = audioStateListener;
            this.libraryInfo = userLibraryInfo;
            this.firstUrl = firstUrl;
            this.secondUrl = secondUrl;
            this.context = context;
            this.callback = callback;
        }
    }

    /**
     * Second step of the requestAudioBook chain. It rechecks readiness, creates the user row if
     * needed, and calls syncChapters as BuffetChapterCallback does.
     */
    static class LibraryChapterCallback implements ApiCallback<ItemResult> {
        @Override
        public void onComplete(ItemResult value) {
            if (outer.listener != null && outer.listener.isReady()) {
                return;
            }
            final List<FeedChapter> list = infoResult.getData().getList();
            ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), outer.libraryInfo.getAudioBookID(), outer.context);
            if (userData.getId() == 0) {
                if (TextUtils.isEmpty(userData.getTitle())) {
                    userData.parseAudioRetrieveLibraryInfo(outer.libraryInfo.toAudioRetrieveLibraryInfo());
                }
                userData.save(outer.context);
            }
            // As in the buffet chain, one FeedChapter list serves as both chapterInfos and
            // onlineInfo.
            AudioBookManager.syncChapters(outer.context, outer.libraryInfo, infoResult.getData().getList(), value, list, outer.callback);
        }

        @Override
        public void onCachingBody(ItemResult audioChapterInfos) {
        }

        @Override
        public void onError(@NotNull ApiError error) {
            if (outer.callback != null) {
                outer.callback.onError(AudioBookManager.ERROR_CONFLICT);
            }

        }

        @Override
        public void onTokenExpired(@NotNull String error) {
        }

        final LibraryCallback outer;
        final ItemInfoResult infoResult;

        LibraryChapterCallback(LibraryCallback outer, ItemInfoResult infoResult) {
            this.outer = outer;
            this.infoResult = infoResult;
        }
    }

    /**
     * Returns the config's encoded secret for buffet items and the locale otherwise; callers place
     * it in the secondary url slot.
     */
    private static String readSecondaryUrl(boolean isBeBuffet) {
        String locale = AppConfig.getInstance().getLocale();
        return isBeBuffet ? AppConfig.getInstance().getEncodedSecret() : locale;
    }

    /**
     * Returns the config's device id for buffet items and the current package name otherwise;
     * callers place it in the primary url slot.
     */
    private static String readPrimaryUrl(boolean isBeBuffet) {
        String currentPackage = AppConfig.getInstance().getCurrentPackage();
        return isBeBuffet ? AppConfig.getInstance().getDeviceId() : currentPackage;
    }

}
