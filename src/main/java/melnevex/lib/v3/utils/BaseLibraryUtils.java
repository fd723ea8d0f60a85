/*
 * Decides whether a library issue may be opened and manages what the library keeps on the device.
 * checkBeforeOpen runs the chain: all-files access on newer Android, then isFormatComplete, then
 * an optional mobile-data dialog, then either checkAutoDelete or checkStorage. checkAutoDelete
 * hands a StorageCheckCallback to the subclass's readUsageData. Most paths end in onOpen, onClose
 * or onCancel on the caller's listener, but some early returns make no callback. Usage items are
 * built from per-book info files and audiobook folders, and deleteUsageItems removes their files
 * and records. The static fields instance, busy and deleteListener are shared by every instance.
 */
package melnevex.lib.v3.utils;

import melnevex.libv3.buffet.utils.SharedPrefs;
import java.text.SimpleDateFormat;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import app.model2.BookFormat;
import com.arasthel.asyncjob.AsyncJob;
import config.AppConfig;
import storage.ContentFileLocator;
import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import logging.Logger;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.DownloadQueue;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ItemListener;
import melnevex.lib.ui.listener.PurchaseResultListener;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.listener.StorageReadListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioLastseen;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.usagestorage.MeUsageItem;
import melnevex.lib.v3.data.adapter.usagestorage.ReadDownloadedBookListener;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioBookInfoAdapter;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItem_Deprecated;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLibraryUtils {
    /**
     * Static, so one listener serves every instance. deleteUsageItems calls onItemDeleted for
     * issue items and for audiobooks that have user data. It calls onDeleteFinished once when
     * asked to. A null value means no callbacks are made.
     */
    public static DeleteListener deleteListener;
    public static final long BYTES_PER_MB = 1024L * 1024L; // 1,048,576 bytes
    // 500 MB
    public static long DEFAULT_STORAGE_LIMIT_BYTES = 500L * BYTES_PER_MB; // 524,288,000 bytes
    /**
     * Copied from DEFAULT_STORAGE_LIMIT_BYTES once, at class initialisation. Because the default
     * is not final, later assigning it a new value leaves this constant unchanged.
     */
    public static final long MAX_STORAGE_LIMIT_BYTES = DEFAULT_STORAGE_LIMIT_BYTES;
    /**
     * Returned by getMinFreeSpaceMb only for storage of 10 GB or more; smaller devices get 100 or
     * 200 MB instead.
     */
    public static final long MIN_FREE_SPACE_MB = 500L;
    /**
     * JSON info file kept inside each book folder. buildIssueItems parses it to build issue usage
     * items. For audiobooks, its presence in the book folder decides whether buildAudioUsageItems
     * lists the book, and deleting an audiobook removes it.
     */
    public static final String ISSUE_INFO_FILE_NAME = "information_issue.ob";
    public static final String BOOKMARKS_FILE_NAME = "gbookmarks.json";
    public static final String RECENT_FILE_NAME = "grecent.txt";
    /**
     * Evaluates once to 500, since 524,288,000 / 1,048,576 = 500. checkAutoDelete declares a local
     * of the same name, which hides this field inside that method.
     */
    public static long storageLimitMb = MAX_STORAGE_LIMIT_BYTES / BYTES_PER_MB; // return in MB
    /**
     * Overwritten on every checkStorage call with the device-dependent value from
     * getMinFreeSpaceMb. That value is also printed in the low-storage dialog message.
     */
    public static long minFreeSpaceMb = MIN_FREE_SPACE_MB;
    /**
     * Static, so it is shared by all instances. setBusy sets it, and deleteUsageItems always
     * clears it when it returns.
     */
    protected static boolean busy;
    /**
     * Serves as the fallback for both the ask-before-delete and auto-delete preferences. It is
     * also a second gate: the auto-delete path runs only when the stored preference and this flag
     * are both true.
     */
    protected static boolean autoDeleteDefault = true;
    /**
     * Keys into the per-user preferences that PreferenceHelper returns for the current me key.
     * KEY_STORAGE_LIMIT holds the limit as an int number of MB.
     */
    public static final String KEY_STORAGE_LIMIT = "key_user_storage_limit";
    public static final String KEY_PIN_PREFIX = "key_user_storage_prefix_pin";
    public static final String KEY_ASK_BEFORE_DELETE = "key_user_storage_ask_before_delete";
    public static final String KEY_AUTO_DELETE = "key_user_storage_auto_delete";
    public static final String KEY_MIN_DATA_LIMIT = "key_user_storage_min_data_limit";
    public static final String KEY_CACHE_SPACE_USED = "key_user_storage_cache_space_used";
    /**
     * Job whose cancel() also sets a local cancelled flag. checkBeforeOpen calls cancel() first, so pending
     * async work is cancelled before a new open check starts.
     */
    protected AsyncJob asyncJob = new AsyncJob() {
        // Set by cancel and never reset anywhere in this class. After the first checkBeforeOpen,
        // this job instance stays marked as cancelled.
        private boolean cancelled = false;

        @Override
        public void cancel() {
            super.cancel();
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    };
    /**
     * Protected and final so that StorageCheckCallback, in the same package, can log under the
     * same tag through outer.tag.
     */
    protected final String tag = "LibraryUtils";
    /**
     * Holds whatever setInstance stored last; getInstance returns null until setInstance has been
     * called.
     */
    private static BaseLibraryUtils instance;
    protected long cachedSize = -1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. An
     * instance must therefore be created on a thread that has a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Shared with StorageCheckCallback through getDialog and setDialog. A storage-limit dialog
     * that is still showing is dismissed before a new one replaces it.
     */
    private androidx.appcompat.app.AlertDialog storageDialog;
    /**
     * The low-storage dialog from checkStorage. It is dismissed before a new one is assigned, so
     * repeated checks do not stack dialogs.
     */
    private Dialog currentDialog;
    /**
     * Set by setActivity for a single use. checkBeforeOpen shows its wifi dialog on it and then
     * clears it. When it is null, the AppConfig activity is used.
     */
    private FragmentActivity activity;

    public static void setInstance(BaseLibraryUtils baseLibraryUtils) {
        instance = baseLibraryUtils;
    }

    /**
     * A true result short-circuits every check. checkBeforeOpen and attemptOpenBook call onOpen at
     * once, checkAutoDelete skips the usage read, and checkStorage skips the low-storage dialog.
     */
    public abstract boolean isFormatComplete(IssueInfo issueInfo, BookFormat bookFormat);

    public abstract boolean isIssueComplete(IssueInfo issueInfo);

    /**
     * Resolves a Uri to a file path. Document Uris are handled by their authority, other content
     * Uris through the _data column, and file Uris through their path. It returns null for a null
     * context or Uri and for any case it cannot resolve.
     */
    public static String getDocumentPath(Context context, Uri uri) {
        Uri contentUri = null;
        if (context != null) {
            if (uri == null) {
                return null;
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    // Splitting an id such as "primary:Books/a.pdf" gives "primary" and
                    // "Books/a.pdf", so the path becomes the external storage directory plus
                    // "/Books/a.pdf". An id for any other volume falls through and returns null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    // Download document ids are either "raw:" followed by a path, or a numeric
                    // row id; any other id resolves to null.
                    String downloadId = DocumentsContract.getDocumentId(uri);
                    if (downloadId.startsWith("raw:")) {
                        return downloadId.substring(4);
                    }
                    try {
                        return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(downloadId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else {
                    if (isMediaDocument(uri)) {
                        String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                        String mediaType = idParts[0];
                        if ("image".equals(mediaType)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(mediaType)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(mediaType)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        // The part after the colon is the row id. For example, "image:17" queries
                        // the images table with _id = 17. Any type other than image, video or
                        // audio leaves contentUri null, and that null is passed on unchanged.
                        return getDataColumn(context, contentUri, "_id=?", new String[]{idParts[1]});
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For Google Photos Uris, the last path segment is returned directly instead of
                // querying the provider.
                return isPhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * A null context falls back to the AppConfig context. The result is true only when there is an
     * active network and its type is TYPE_MOBILE; with no active network it is false.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * StorageUtil.allowRetry works as an on/off switch for the mobile-data warning. The positive
     * button of the wifi dialog in checkBeforeOpen sets it to false. After that, this method
     * returns false without looking at the network until something sets the flag to true again.
     */
    public static boolean isMobileDataWarningNeeded() {
        if (StorageUtil.allowRetry) {
            return isMobileNetwork(null);
        }
        return false;
    }

    /**
     * request permission
     */
    private void requestStoragePermission() {
        // Below Android R, the runtime WRITE_EXTERNAL_STORAGE permission is requested. On R and
        // above, the all-files-access dialog is shown only when that access is missing; when it is
        // already granted, nothing happens.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(AppConfig.getInstance().getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123321);
        } else {
            if (!Environment.isExternalStorageManager()) {
                // this permission for android version as R and above
                showManageStorageDialog();
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back press or an outside tap. Its single button
     * first tries this app's own all-files-access settings page, using the "package:<name>" Uri.
     * If starting that activity throws, it opens the general all-files-access screen instead. Any
     * result is delivered to that activity's onActivityResult, not to this class.
     */
    private void showManageStorageDialog() {
        FragmentActivity fragmentActivity = AppConfig.getInstance().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setMessage(fragmentActivity.getText(LibStringIds.manage_files_permission_message)).setCancelable(false).setPositiveButton(fragmentActivity.getText(LibStringIds.manage_files_permission_allow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", fragmentActivity.getPackageName())));
                    fragmentActivity.startActivityForResult(intent, 2296);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    fragmentActivity.startActivityForResult(intent, 2296);
                }
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setTitle(fragmentActivity.getText(LibStringIds.manage_files_permission_title));
        alert.show();
    }

    /**
     * Returns the largest power-of-two sample factor that keeps both halved dimensions above the
     * requested reqWidth and reqHeight. Example: a 4000x3000 source with a 1000x1000 request gives
     * 2000x1500 at factor 1, then 1000x750 at factor 2, which ends the loop with 2. An image
     * already within bounds returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int nextSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (true) {
                // Computed before the exit test, so inSampleSize doubles only when neither halved dimension
                // has reached the target yet.
                nextSampleSize = inSampleSize * 2;
                if (halfHeight / inSampleSize <= reqHeight || halfWidth / inSampleSize <= reqWidth) {
                    return inSampleSize;
                }
                inSampleSize = nextSampleSize;
            }
        } else {
            return 1;
        }
    }

    /**
     * Reads both preferences first; each falls back to autoDeleteDefault when unset.
     * isAskBeforDelete is not used here and only takes effect later, inside StorageCheckCallback.
     */
    private void checkAutoDelete(final IssueInfo issueInfo, final PurchaseResultListener purchaseResultListener) {
        Logger.log(this.tag, "check auto delete");
        //2 .Get library preference setting key KEY_AUTO_DELETE
        SharedPreferences libraryPreference = PreferenceHelper.getPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey());
        boolean isAskBeforDelete = libraryPreference.getBoolean(KEY_ASK_BEFORE_DELETE, autoDeleteDefault);
        boolean keyAutoDelete = libraryPreference.getBoolean(KEY_AUTO_DELETE, autoDeleteDefault);
        //1. Check info
        if (!isFormatComplete(issueInfo, issueInfo.getActiveFormat())) {
            // Auto-delete needs the format to be incomplete, the stored preference to be on and
            // autoDeleteDefault to be true. If any of these fails, control drops through to
            // checkStorage below.
            if (keyAutoDelete && autoDeleteDefault) {
                final int storageLimitMb = getStorageLimitMb(AppConfig.getInstance().getContext());
                Logger.log(this.tag, "storage limit " + storageLimitMb);
                // getStorageLimitMb returns an int, but multiplying by the long BYTES_PER_MB makes
                // the product a long. A limit of 6553 MB therefore gives 6,871,318,528 bytes
                // without int overflow.
                final long storageLimitBytes = getStorageLimitMb(AppConfig.getInstance().getContext()) * BYTES_PER_MB;
                // The return keeps checkStorage from running now. StorageCheckCallback decides
                // later, once readUsageData reports the total bytes, whether to show the
                // storage-limit dialog or go on to checkStorage.
                readUsageData(new StorageCheckCallback(this, storageLimitMb, keyAutoDelete, isAskBeforDelete, storageLimitBytes, purchaseResultListener, issueInfo));
                return;
            }
        }
        Logger.log(this.tag, "is complete info then go check storage");
        checkStorage(issueInfo, purchaseResultListener);

    }

    private void checkStorage(final IssueInfo issueInfo, final PurchaseResultListener purchaseResultListener) {
        Logger.log(this.tag, " check storage");
        // Free bytes are rounded down to whole MB; for example, 524,287,999 bytes counts as 499
        // MB.
        long availableMb = getAvailableSpace(Environment.getExternalStorageDirectory().getPath()) / BYTES_PER_MB;
        // The threshold is refreshed on every call. The warning appears only when free MB is at or
        // below it and the format is incomplete. For example, 450 MB free on a 64 GB device
        // (threshold 500) shows the dialog. The same 450 MB on a 5 GB device (threshold 100) calls
        // onOpen at once.
        minFreeSpaceMb = getMinFreeSpaceMb();
        //1.Check available if available is lover than defined Size show dialog to user
        if (availableMb <= minFreeSpaceMb && !isFormatComplete(issueInfo, issueInfo.getActiveFormat())) {
            Logger.log(this.tag, "spave lover 500MB then show alert dialog");
            DialogUtils.dismissDialogSafely(AppConfig.getInstance().getContext(), currentDialog);
            currentDialog = DialogHelper.createCancelableDialog(
                    AppConfig.getInstance().getActivity(),
                    true,
                    AppConfig.getInstance().getContext().getResources().getString(LibStringIds.storage_warning_title) + "!",
                    AppConfig.getInstance().getContext().getResources().getString(LibStringIds.low_storage_message) + " " + minFreeSpaceMb + "MB",
                    AppConfig.getInstance().getContext().getResources().getString(LibStringIds.low_storage_continue),
                    AppConfig.getInstance().getContext().getResources().getString(LibStringIds.dialog_cancel), false, false, new DialogHelper.OnPositiveListener() {
                        @Override
                        public void onClick() {
                            // Continuing despite low space still opens the issue.
                            purchaseResultListener.onOpen();
                        }
                    }, new DialogHelper.OnNegativeListener() {
                        @Override
                        public void onClick() {
                            // The cancel button and a back-press cancel both report onClose, so
                            // the caller sees the same result either way.
                            purchaseResultListener.onClose();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            purchaseResultListener.onClose();
                        }
                    });

            DialogUtils.showDialogSafely(AppConfig.getInstance().getContext(), currentDialog);
        } else {
            Logger.log(this.tag, "space more than 500 MB then call back onTrue");
            purchaseResultListener.onOpen();
        }
    }

    public static BaseLibraryUtils getInstance() {
        return instance;
    }

    /**
     * Decodes in two passes so that a large image is never loaded at full size. The sample factor
     * comes from calculateInSampleSize using the bounds read in the first pass.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder only fills in outWidth and outHeight and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Cleared before the second pass, so this decode produces real pixels, scaled down by the
        // computed inSampleSize.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public abstract void clearAll();

    /**
     * Listener for deletions made through deleteUsageItems; it is stored in the static
     * deleteListener field.
     */
    public interface DeleteListener {
        void onDeleteFinished();

        void onItemDeleted(UsageItemTarget usageItemTarget);
    }

    public interface BookOpenHandler {
        void openBook(ItemListener bookItemListener, IssueData issueData, ViewerListener viewerListener, Context context, BookOpenHandler bookOpenHandler);

        void prepareBook(ItemListener bookItemListener, IssueData issueData, ViewerListener viewerListener);
    }

    /**
     * Item types: 1 is an issue, 2 is a whole audiobook, 0 is a single audio chapter. The result
     * reflects the last item processed, not all of them. Passing notifyFinished reports onDeleteFinished. The
     * busy flag is always cleared at the end.
     */
    public static boolean deleteUsageItems(Collection<? extends UsageItemTarget> collection, boolean notifyFinished) {
        boolean deleted = false;
        for (final UsageItemTarget usageItemTarget : collection) {
            // An issue item's files are removed only when it has a code. A null code deletes
            // nothing and sets the result to false, but the listener is still told onItemDeleted.
            if (usageItemTarget.getItemType() == 1) {
                if (usageItemTarget.getCode() != null) {
                    CacheFileUtils.deleteIssueFiles(usageItemTarget.getFormat(), usageItemTarget.getCode(), UserSession2.getInstance().getMeKey());
                    deleted = true;
                } else {
                    deleted = false;
                }
                if (deleteListener != null) {
                    deleteListener.onItemDeleted(usageItemTarget);
                }
            } else if (usageItemTarget.getItemType() == 2) {
                // this is for audiobook
                ObAudioUserData audioUserData = usageItemTarget.getAudioUserData();
                // For an audiobook, every downloaded chapter is marked not downloaded and its
                // position is reset to 0 and saved. The signed-in user's last-seen record is
                // deleted, then the info file, then the per-user and shared audio files. Without
                // user data the item is skipped and no callback is made.
                if (audioUserData != null) {
                    for (ObAudioChapterData chapters :
                            audioUserData.getChapters(AppConfig.getInstance().getContext())) {
                        if (chapters.isDownloaded()) {
                            chapters.setDownloaded(false);
                            chapters.setLastseen(0L);
                            chapters.save(AppConfig.getInstance().getContext());
                        }
                    }
                    // Looks up the last-seen record by the current session's user id, so this
                    // branch depends on an active signed-in session.
                    ObAudioLastseen obAudioLastseen = ObAudioLastseen.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), audioUserData.getAudiobookId(), AppConfig.getInstance().getContext());
                    if (obAudioLastseen != null) {
                        obAudioLastseen.delete(AppConfig.getInstance().getContext());
                    }
                    File file;
                    // This is the same info file that buildAudioUsageItems looks for, so deleting
                    // it keeps the audiobook out of later usage lists.
                    file = new File(FileUtils2.getOrCreateBookDir(BookFormat.Audio, String.valueOf(audioUserData.getAudiobookId()), UserSession2.getInstance().getMeKey()), ISSUE_INFO_FILE_NAME);
                    if (file.exists()) {
                        FileUtils2.deleteTreeRecursive(file);
                    }
                    FileUtils2.deleteAudiobookFilesForUser(audioUserData, AppConfig.getInstance().getContext());
                    FileUtils2.deleteAudiobookFiles(audioUserData);
                    if (deleteListener != null) {
                        deleteListener.onItemDeleted(usageItemTarget);
                    }
                    deleted = true;
                }
            } else {
                if (usageItemTarget.getItemType() == 0) {

                    // Any item of type 0 must be a UsageItemAudioChapterInfoAdapter; the cast
                    // throws ClassCastException for any other class.
                    ObAudioChapterData audioChapterData = ((UsageItemAudioChapterInfoAdapter) usageItemTarget).getAudioChapterData();
                    if (audioChapterData != null) {
                        audioChapterData.getPath();
                        audioChapterData.setDownloaded(false);
                        audioChapterData.setLastseen(0L);
                        audioChapterData.save(AppConfig.getInstance().getContext());
                        FileUtils2.deleteChapterFile(audioChapterData, AppConfig.getInstance().getContext());
                        deleted = true;
                    } else {
                        deleted = false;
                    }
                    // Once a chapter is deleted, every queued download format for the item's code
                    // is removed from DownloadQueue, so the chapter does not download again.
                    if (deleted) {
                        removeBook(usageItemTarget.getCode());
                    }
                }
            }
        }
        // onDeleteFinished is reported only when the caller asked for it and a listener is set.
        if (notifyFinished) {
            if (deleteListener != null) {
                deleteListener.onDeleteFinished();
            }
        }
        // Cleared on every path, including an empty collection, which also returns false.
        busy = false;
        return deleted;
    }

    public abstract void deleteBook(String str);

    /**
     * Queries only the _data column and returns the first row's value. It returns null when the
     * cursor is null or empty. The finally block closes the cursor even if getColumnIndexOrThrow
     * throws because the column is missing.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(columnIndexOrThrow);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A limit stored under KEY_STORAGE_LIMIT takes priority. Otherwise the default is 80% of the
     * current free space in MB, for example 10,000 MB free gives 8000. Because the default is
     * recomputed on every call, it tracks free space until a value is saved.
     */
    public int getStorageLimitMb(Context context) {
        if (context == null) {
            context = AppConfig.getInstance().getContext();
        }
        long availableSpace = getAvailableSpace(Environment.getExternalStorageDirectory().getPath());
        long j = availableSpace / BYTES_PER_MB;
        long f = (long) (j * 0.8f);
        SharedPreferences libraryPreference = PreferenceHelper.getPreferences(context, UserSession2.getInstance().getMeKey());
        return libraryPreference.getInt(KEY_STORAGE_LIMIT, (int) f);
    }

    public abstract void loadDownloadedBooks(ReadDownloadedBookListener readDownloadedBookListener);

    public abstract void readUsageData(StorageReadListener storageReadListener);

    public abstract List<UsageItemTarget> getUsageItems();

    public abstract long getUsedSpace();

    public long getTotalSpace(String path) {
        return new StatFs(path).getTotalBytes();
    }

    /**
     * Returns true only when book files exist for the issue code and at least one located content
     * directory holds at least one entry. If the book file list is empty, no directory is checked.
     */
    public boolean hasLocalFiles(IssueInfo issueInfo, String str) {
        if (FileUtils2.listExistingBookFiles(issueInfo.getIssueCode(), str).isEmpty()) {
            return false;
        }
        for (File dir : ContentFileLocator.listExistingDirs(issueInfo.getIssueCode())) {
            if (dir != null) {
                if (dir.exists() && dir.exists()) {
                    File[] listFiles = dir.listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param jArr     total size in bytes, added to
     * @param fileList audiobooks to list
     * @return list of usage
     */
    protected List<UsageItemTarget> buildAudioUsageItems(long[] jArr, List<ObAudioUserData> fileList) {
        List<UsageItemTarget> arrayList = new ArrayList();
        for (ObAudioUserData obAudioUserData : fileList) {
            File file;
            File audioDir;
            file = new File(FileUtils2.getOrCreateBookDir(BookFormat.Audio, String.valueOf(obAudioUserData.getAudiobookId()), UserSession2.getInstance().getMeKey()), ISSUE_INFO_FILE_NAME);
            // folder with the downloaded files of this audiobook
            audioDir = ContentFileLocator.getAudioDir("" + obAudioUserData.getAudiobookId(), false);
            UsageItemAudioBookInfoAdapter usageItemAudioBookInfoAdapter = new UsageItemAudioBookInfoAdapter(obAudioUserData);
            if (file.exists()) {
                if (file.exists()) {
                    // The folder's size, last-modified date and formatted size text are used only
                    // when the audio folder exists and has content totalling more than zero bytes.
                    if (audioDir.exists() && audioDir.listFiles().length > 0 && getFolderSize(audioDir) > 0) {
                        long folderSize = getFolderSize(audioDir);
                        usageItemAudioBookInfoAdapter.setModifiedDate(new Date(audioDir.lastModified()));
                        jArr[0] = jArr[0] + folderSize;
                        usageItemAudioBookInfoAdapter.setSizeText(Formatter.formatFileSize(AppConfig.getInstance().getContext(), folderSize));
                        // The MB value is truncated; for example, 3,670,016 bytes (3.5 MB) is
                        // stored as 3.
                        usageItemAudioBookInfoAdapter.setDatasizeMB(folderSize / BYTES_PER_MB);
                        if (folderSize > 0) arrayList.add(usageItemAudioBookInfoAdapter);
                    } else {
                        // An info file with no audio content still lists the book, with "-" as its
                        // size and nothing added to the total.
                        usageItemAudioBookInfoAdapter.setSizeText("-");
                        arrayList.add(usageItemAudioBookInfoAdapter);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Starts a fresh total and discards it, for callers that need only the list.
     */
    protected List<UsageItemTarget> buildAudioUsageItems(List<ObAudioUserData> fileList) {
        return buildAudioUsageItems(new long[]{0L}, fileList);
    }

    /**
     * The folder resolves to <primary root>/App/<appFolderName>/<str>/books. A missing folder
     * gives an empty ArrayList. An existing folder gives an Arrays.asList view, which is
     * fixed-size, so add and remove throw.
     */
    public List<String> getBookFileNames(String str) {
        File file = getBooksDir(str);
        return !file.exists() ? new ArrayList() : Arrays.asList(file.list());
    }

    /**
     * Lists the entries of the user's meta folder, with the same rules for a missing folder and
     * the same fixed-size list as getBookFileNames.
     */
    public List<String> getDownloadedFileNames(String userKey) {
        File file = FileUtils2.getUserMetaDir(userKey);
        return !file.exists() ? new ArrayList() : Arrays.asList(file.list());
    }

    public File getBooksDir(String str) {
        return new File(StorageUtil.getPrimaryRoot(), "/App/" + StorageUtil.appFolderName + "/" + str + "/books");
    }

    /**
     * Keeps when the item was last opened, under the item's code plus "last_read" in the
     * library preferences, as the library does for the issues it opens.
     */
    public void recordOpenedItem(String itemCode) {
        // The key is the code followed by "last_read" with no separator, so "B12" becomes
        // "B12last_read". The pattern uses hh, a 12-hour clock with no AM/PM marker, so 13:05 and
        // 01:05 are stored alike. Both formatting and time zone follow the device defaults.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        SharedPrefs.getLibraryPrefs(AppConfig.getInstance().getContext()).edit()
                .putString(itemCode + "last_read", sdf.format(new Date())).apply();
    }

    /**
     * Pins are booleans in the per-user preferences. A missing key reads as not pinned, which
     * matches setPinned removing the key when a pin is cleared.
     */
    public boolean isPinned(String key) {
        return PreferenceHelper.getPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey()).getBoolean(key, false);
    }

    /**
     * Minimum free space in MB, depending on the total storage size.
     */
    public long getMinFreeSpaceMb() {
        // Total storage is measured in MB. Below 6,144 MB the minimum is 100, below 10,240 MB it
        // is 200, and otherwise it is 500. For example, 8,192 MB total gives 200.
        long totalSpace = getTotalSpace(Environment.getExternalStorageDirectory().getPath()) / BYTES_PER_MB;
        if (totalSpace < 6 * 1024L) {
            return 100;
        } else if (totalSpace < 10 * 1024L) {
            return 200;
        } else {
            return MIN_FREE_SPACE_MB;
        }
    }

    /**
     * @param jArr     total size in bytes, added to
     * @param fileList list of file
     * @return list of usage
     */
    protected List<UsageItemTarget> buildIssueItems(long[] jArr, File file, List<String> fileList) {
        // Each name in fileList is treated as a sub-folder of file. Its info file is parsed into
        // one usage item, and sized items add their bytes to jArr[0].
        List<UsageItemTarget> arrayList = new ArrayList();
        for (String str : fileList) {
            byte[] readFileBytes = CacheFileUtils.readFileBytes(new File(new File(file, str), ISSUE_INFO_FILE_NAME), true, false);
            // A missing or unreadable info file skips that folder without producing an item.
            if (readFileBytes != null) {
                try {
                    IssueInfo issueInfo;
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    JSONObject jSONObject = new JSONObject(new String(readFileBytes));
                    // The presence of a "permissionLevel" field separates current library info
                    // from the legacy magazine format. Each kind gets its own item class and its
                    // own folder lookup.
                    if (jSONObject.has("permissionLevel")) {
                        issueInfo = new LibraryIssueInfo(jSONObject);
                    } else {
                        issueInfo = new MagazineIssueInfo(jSONObject);
                    }
                    if (issueInfo instanceof LibraryIssueInfo) {
                        LibraryIssueInfo libraryIssueInfo = (LibraryIssueInfo) issueInfo;
                        MeUsageItem meUsageItem = new MeUsageItem(libraryIssueInfo, libraryIssueInfo.getActiveFormat());
                        meUsageItem.setLibraryIssueInfo(libraryIssueInfo);
                        meUsageItem.setBookType(libraryIssueInfo.getKind());
                        // Disney titles replace the kind-based book type with the DISNEYBOOK type
                        // value.
                        if (issueInfo.isDisney()) {
                            meUsageItem.setIsDisney(issueInfo.isDisney());
                            meUsageItem.setBookType(ContentType.DISNEYBOOK.getIntValue());
                        }
                        File dir = ContentFileLocator.getIssueDir(libraryIssueInfo);
                        // Size, size text and date are set only for a non-empty folder larger than
                        // zero bytes. Otherwise the item is still listed, with "-" as its size.
                        if (dir.exists() && dir.listFiles().length > 0 && getFolderSize(dir) > 0) {
                            long folderSize = getFolderSize(dir);
                            meUsageItem.setTxtSize(Formatter.formatFileSize(AppConfig.getInstance().getContext(), folderSize));
                            meUsageItem.setDatasizeMB(folderSize / BYTES_PER_MB);
                            jArr[0] = jArr[0] + folderSize;
                            meUsageItem.setModifiedDate(new Date(dir.lastModified()));
                        } else {
                            meUsageItem.setTxtSize("-");
                        }
                        arrayList.add(meUsageItem);
                    } else {
                        // Legacy items are sized from the older folder layout under the primary
                        // root instead of the ContentFileLocator directory.
                        MagazineIssueInfo magazineIssueInfo = new MagazineIssueInfo(jSONObject);
                        UsageItem_Deprecated usageItem_Deprecated = new UsageItem_Deprecated(magazineIssueInfo);
                        usageItem_Deprecated.setBookType(magazineIssueInfo.getMagazineIssueType());
                        File issueDirLegacy = FileUtils2.getIssueDirLegacy(StorageUtil.getPrimaryRoot(), magazineIssueInfo);
                        if (issueDirLegacy.exists() && issueDirLegacy.listFiles().length > 0 && getFolderSize(issueDirLegacy) > 0) {
                            long legacyFolderSize = getFolderSize(issueDirLegacy);
                            usageItem_Deprecated.setSizeText(Formatter.formatFileSize(AppConfig.getInstance().getContext(), legacyFolderSize));
                            usageItem_Deprecated.setDatasizeMB(legacyFolderSize / BYTES_PER_MB);
                            jArr[0] = jArr[0] + legacyFolderSize;
                            usageItem_Deprecated.setModifiedDate(new Date(issueDirLegacy.lastModified()));
                        } else {
                            usageItem_Deprecated.setSizeText("-");
                        }
                        arrayList.add(usageItem_Deprecated);
                    }
                } catch (JSONException e) {
                    // A malformed info file is logged and skipped, and the remaining folders are
                    // still processed.
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * Starts a fresh total and discards it, for callers that need only the list.
     */
    protected List<UsageItemTarget> buildIssueItems(File file, List<String> fileList) {
        return buildIssueItems(new long[]{0L}, file, fileList);
    }

    public BaseLibraryUtils() {
    }

    /**
     * Recursively adds up the lengths of all files under the folder. A null, missing, unreadable
     * or empty folder gives 0, and so does a plain file passed directly, because listFiles returns
     * null for it. For example, a folder holding a 2 MB file and a sub-folder with a 1 MB file
     * gives 3 MB.
     */
    public long getFolderSize(File file) {
        long j = 0;
        if (file == null || file.listFiles() == null || file.listFiles().length == 0) {
            return 0;
        }
        for (File child : file.listFiles()) {
            if (child != null) {
                j += child.isFile() ? child.length() : getFolderSize(child);
            }
        }
        return j;
    }

    /**
     * This and the other authority checks below compare the Uri authority exactly; getDocumentPath
     * uses them to choose how to resolve a path.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Unpinning removes the key instead of storing false, which keeps the per-user preferences
     * free of stale entries.
     */
    public void setPinned(String key, boolean pinned) {
        SharedPreferences preferences = PreferenceHelper.getPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey());
        if (pinned) {
            preferences.edit().putBoolean(key, pinned).apply();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * Returns the bytes that StatFs reports as available to apps on that filesystem; checkStorage
     * and getStorageLimitMb measure it at the external storage root.
     */
    public long getAvailableSpace(String path) {
        return new StatFs(path).getAvailableBytes();
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Only the OK button reports back, through onClose; no cancel listener is set on this dialog.
     */
    protected void showStorageAlert(final StartListener startListener) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(AppConfig.getInstance().getContext()).
                setTitle(AppConfig.getInstance().getContext().getString(LibStringIds.storage_warning_title)).
                setMessage(AppConfig.getInstance().getContext().getString(LibStringIds.storage_full_message)).
                setPositiveButton(AppConfig.getInstance().getContext().getString(LibStringIds.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startListener.onClose();
                    }
                }).create();
        DialogUtils.showDialogSafely(AppConfig.getInstance().getContext(), alertDialog);
    }

    public abstract void showDeleteProgress(boolean z, boolean z2);

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isPhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Runs the open checks without the auto-delete step. If the manage-access status is false, it
     * returns without any callback. Unlike checkBeforeOpen, its wifi dialog leaves allowRetry
     * unchanged and its positive button goes straight to checkStorage.
     */
    public void attemptOpenBook(final IssueInfo issueInfo, final PurchaseResultListener purchaseResultListener) {
        Log.d("20210514", "BaseLibraryUtils attemptOpenBookWithoutAutoDelete");
        boolean update = SharedPreferenceUtils.getInstance(AppConfig.getInstance().getActivity()).isManageAccessFileStatus();
        if (!update) {
            return;
        }
        if (isFormatComplete(issueInfo, issueInfo.getActiveFormat())) {
            purchaseResultListener.onOpen();
        } else if (isMobileDataWarningNeeded()) {
            Dialog showWifiSettingsDialog = DialogHelper.showWifiSettingsDialog(AppConfig.getInstance().getActivity(), new DialogHelper.OnPositiveListener() {
                public void onClick() {
                    runStorageCheck(BaseLibraryUtils.this, issueInfo, purchaseResultListener);
                }
            }, new DialogHelper.OnNegativeListener() {
                public void onClick() {
                    purchaseResultListener.onClose();
                }
            }, new DialogHelper.OnNeutralListener() {
                // This neutral button opens the system Wi-Fi settings and then reports onClose,
                // because the issue is not opened from here.
                public void onClick() {
                    AppConfig.getInstance().getContext().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    purchaseResultListener.onClose();
                }
            });
            DialogUtils.showDialogSafely(AppConfig.getInstance().getContext(), showWifiSettingsDialog);
        } else {
            checkStorage(issueInfo, purchaseResultListener);
        }
    }

    /**
     * Removes every queued download format for the key, not just one of them.
     */
    public static void removeBook(String bookKey) {
        DownloadQueue.getInstance().removeAllFormats(bookKey);
    }

    /**
     * These package-level static accessors let StorageCheckCallback and the dialog listener
     * classes reach the private dialog field and the private check methods.
     */
    static androidx.appcompat.app.AlertDialog getDialog(BaseLibraryUtils baseLibraryUtils) {
        return baseLibraryUtils.storageDialog;
    }

    static void setDialog(BaseLibraryUtils baseLibraryUtils, androidx.appcompat.app.AlertDialog dialog) {
        baseLibraryUtils.storageDialog = dialog;
    }

    static void runAutoDeleteCheck(BaseLibraryUtils baseLibraryUtils, IssueInfo issueInfo, PurchaseResultListener purchaseResultListener) {
        baseLibraryUtils.checkAutoDelete(issueInfo, purchaseResultListener);
    }

    static void runStorageCheck(BaseLibraryUtils baseLibraryUtils, IssueInfo issueInfo, PurchaseResultListener purchaseResultListener) {
        baseLibraryUtils.checkStorage(issueInfo, purchaseResultListener);
    }

    /**
     * Used for a single wifi dialog only; checkBeforeOpen clears the field after showing it.
     */
    public void setActivity(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    /**
     * Collects unpinned items in getUsageItems order until their MB total reaches the absolute
     * difference between used MB and the limit, then deletes them and reports onDeleteFinished.
     */
    public void freeUpSpace() {
        ArrayList arrayList = new ArrayList();
        long usedSpace = getUsedSpace() / BYTES_PER_MB;
        int f = getStorageLimitMb(AppConfig.getInstance().getContext());
        long j = 0;
        for (UsageItemTarget usageItemTarget : getUsageItems()) {
            if (!isPinned(usageItemTarget.getPinKeyCode())) {
                arrayList.add(usageItemTarget);
                j += usageItemTarget.getDataSizeMB();
            }
            // The test runs after every item, pinned or not. For example, with 700 MB used and a
            // 500 MB limit the target is 200. Unpinned items of 120, 50 (pinned) and 90 MB give
            // totals of 120, 120 and 210, so it stops and deletes the first and third.
            if (j >= Math.abs(usedSpace - ((long) f))) {
                break;
            }
        }
        deleteUsageItems(arrayList, true);

    }

    /**
     * Uses the same selection rule as freeUpSpace, but takes the used bytes from the readUsageData
     * callback.
     */
    public void freeUpSpaceAsync() {
        readUsageData(new StorageReadListener() {
            @Override
            public void onPrepareUI() {
            }

            UsageItemTarget usageItemTarget;
            long usedMb = 0;
            long freedMb = 0;
            // These field initialisers run when the listener is created, before readUsageData is
            // called. limitMb and usageItems are therefore captured up front, and only usedMb
            // comes from the callback.
            int limitMb = getStorageLimitMb(AppConfig.getInstance().getContext());
            List<UsageItemTarget> usageItems= getUsageItems();
            List<UsageItemTarget> arrayList = new ArrayList();
            @Override
            public void onFinishReadData(long aLong) {
                usedMb = aLong / BYTES_PER_MB;
                for (UsageItemTarget usageItemTarget : usageItems) {
                    if (!isPinned(usageItemTarget.getPinKeyCode())) {
                        arrayList.add(usageItemTarget);
                        freedMb += usageItemTarget.getDataSizeMB();
                    }
                    if (freedMb >= Math.abs(usedMb - ((long) limitMb))) {
                        break;
                    }
                }
                deleteUsageItems(arrayList, true);
            }

        });
    }

    /**
     * busy is static, so calling this on any instance changes the flag for all of them.
     */
    public void setBusy(boolean z) {
        busy = z;
    }

    /**
     * Entry point for opening an issue, reporting to a StartListener. StartListener is passed to
     * methods that take a PurchaseResultListener. Cancelling asyncJob comes first, before the
     * permission and storage steps.
     */
    public void checkBeforeOpen(final IssueInfo issueInfo, final StartListener startListener) {
        Log.d("20210514", "BaseLibraryUtils checkBeforeOpen");
        Logger.log(this.tag, "this is checkBeforOpen cancel Async work");
        //5 .cancel Async work
        this.asyncJob.cancel();
        //2 .Get library preference setting key KEY_AUTO_DELETE
        Logger.log(this.tag, "get libraryPreference");
        final SharedPreferences libraryPreference = PreferenceHelper.getPreferences(AppConfig.getInstance().getContext(), UserSession2.getInstance().getMeKey());
        final boolean keyAutoDelete = libraryPreference.getBoolean(KEY_AUTO_DELETE, autoDeleteDefault);
        SharedPreferenceUtils.getInstance(AppConfig.getInstance().getActivity()).isManageAccessFileStatus();
        try {
            // On Android R and above without all-files access, the method asks for access and
            // returns with no listener callback; the caller must retry after access is granted.
            // Any exception from this check is swallowed, and the flow continues.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // this permission for android version as R and above
                Log.d("20210514", "BaseLibraryUtils checkBeforeOpen Environment.isExternalStorageManager(): " + Environment.isExternalStorageManager());
                if (Environment.isExternalStorageManager() == true) {

                } else {
                    requestStoragePermission();
                    return;
                }
            }
        } catch (Exception e) {
        }
        Logger.log(this.tag, "get libreryPreference finish" + libraryPreference);
        //3 .Check info
        if (isFormatComplete(issueInfo, issueInfo.getActiveFormat())) {
            Logger.log(this.tag, "isCompleteInfo then call canread.onTrue");
            startListener.onOpen();
        } else {
            //4 .check 3 G calling Dialog user
            if (isMobileDataWarningNeeded()) {
                // This local variable hides the field. It prefers an activity set through
                // setActivity and otherwise uses the AppConfig activity.
                FragmentActivity activity = this.activity;
                if (activity == null) {
                    activity = AppConfig.getInstance().getActivity();
                }
                Dialog showWifiSettingsDialog = DialogHelper.showWifiSettingsDialog(activity, new DialogHelper.OnPositiveListener() {
                    public void onClick() {
                        // Accepting mobile data turns the warning off for later checks, then
                        // follows the same auto-delete gate as the non-mobile path.
                        StorageUtil.allowRetry = false;
                        if (keyAutoDelete && autoDeleteDefault) {
                            runAutoDeleteCheck(BaseLibraryUtils.this, issueInfo, startListener);
                        } else {
                            runStorageCheck(BaseLibraryUtils.this, issueInfo, startListener);
                        }
                    }
                }, new DialogHelper.OnNegativeListener() {
                    public void onClick() {
                        // Declining and backing out of the dialog both report onCancel, which is
                        // distinct from the neutral button's onClose.
                        startListener.onCancel();
                    }
                }, new DialogHelper.OnNeutralListener() {
                    public void onClick() {
                        startListener.onClose();
                    }
                });
                // If DialogHelper returns no dialog, the method returns without any listener
                // callback.
                if (showWifiSettingsDialog != null) {
                    showWifiSettingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            startListener.onCancel();
                        }
                    });
                    DialogUtils.showDialog(activity, showWifiSettingsDialog);
                    // Clearing the field makes the next call fall back to the AppConfig activity
                    // unless setActivity is called again.
                    this.activity = null;
                    return;
                }
                return;
            }
            // Reached when not on mobile data or when the warning is switched off. The same
            // two-flag auto-delete gate used in checkAutoDelete chooses the next step.
            Logger.log(this.tag, "not 3G ");
            //5 .not 3G then free up space optinal
            if (keyAutoDelete && autoDeleteDefault) {
                Logger.log(this.tag, "enable auto delete");
                checkAutoDelete(issueInfo, startListener);
                return;
            }
            Logger.log(this.tag, "not enable auto delete ");
            checkStorage(issueInfo, startListener);
        }
    }

    /**
     * Wraps a single item in a list so that it goes through the same deletion, listener and
     * busy-flag handling as deleteUsageItems.
     */
    public boolean deleteUsageItem(UsageItemTarget usageItemTarget, boolean notifyFinished) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(usageItemTarget);
        return deleteUsageItems(arrayList, notifyFinished);
    }

}
