/*
 * Runs one-time library migrations, each guarded by a boolean flag in the ONE_TIME_OPERATION
 * shared preferences so that a finished step is skipped later. setDefaultFormats rewrites the
 * defaultFormat column of the user's library database on a background job.
 * migrateDownloadQueueCache synchronously copies the database's cached download queue into shared
 * preferences. restructureMetaFolders sets each row's active format, then moves legacy book
 * folders and metadata into per-format directories and migrates pin and format preferences. Each
 * flag is written only after its work ends: in the completion callback for the background jobs, or
 * after the save for the queue cache.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.arasthel.asyncjob.AsyncJob.AsyncAction;
import com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder;
import com.arasthel.asyncjob.AsyncJob.AsyncResultAction;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConfig;
import app.model2.BookFormat;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

import org.apache.commons.io.FileUtils;

public class LibrarySync {

    /**
     * All flags share this one preferences file; getOneTimePreferences and getPreferences open the
     * same file.
     */
    private static final String PREFS_NAME = "ONE_TIME_OPERATION";
    /**
     * Used as-is, with no user suffix, so it is one flag for every user on the device.
     */
    private static final String MANUAL_FORMAT_SET_FLAG = "ONE_TIME_MANUAL_SET_SUPPORT_FORMAT_TO_LIBRARY_DATABASE";
    /**
     * The user id is appended after " | ", so user "u42" gets the key
     * ONE_TIME_MIGRATE_DOWNLOAD_QUEUE_CACHE | u42 and each user migrates separately.
     */
    private static final String MIGRATE_DOWNLOAD_QUEUE_FLAG = "ONE_TIME_MIGRATE_DOWNLOAD_QUEUE_CACHE";
    private static final String MULTIFORMAT_RESTRUCTURE_FLAG = "ONE_TIME_MULTIFORMAT_SUPPORT_META_FOLDER_RESTRUCTING";

    /**
     * When the flag is already set, callback runs at once on the calling thread with null.
     * Otherwise it runs after the background updates. callback is called without a null check.
     */
    public static void setDefaultFormats(final Context context, final String userId, final AsyncResultAction<Void> callback) {
        if (getPreferences(context).getBoolean(MANUAL_FORMAT_SET_FLAG, false)) {
            callback.onResult(null);
            return;
        }

        new AsyncJobBuilder<Void>()
            .doInBackground(new AsyncAction<Void>() {
                @Override
                public Void doAsync() {
                    OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(context, userId);
                    Dao<UserLibraryInfo, String> dao = manager.getHelper().getUserLibraryInfoDao();

                    try {
                        // First pass: non-audio rows flagged as epub get "epub".
                        UpdateBuilder<UserLibraryInfo, String> updateBuilder = dao.updateBuilder();
                        updateBuilder.where().eq("isEpubFormat", true)
                                .and()
                                .not().eq("itemType", "Audio");

                        updateBuilder.updateColumnValue("defaultFormat", "epub");
                        updateBuilder.update();

                        updateBuilder = dao.updateBuilder();
                        // Second pass: the remaining non-audio rows get "pdf", so every non-audio
                        // row ends up with one of the two.
                        updateBuilder.where().eq("isEpubFormat", false)
                                .and()
                                .not().eq("itemType", "Audio");

                        updateBuilder.updateColumnValue("defaultFormat", "pdf");
                        updateBuilder.update();

                        updateBuilder = dao.updateBuilder();
                        // Audio rows get "Mp4" regardless of isEpubFormat; parseFormat reads these
                        // same spellings back.
                        updateBuilder.where().eq("itemType", "Audio");

                        updateBuilder.updateColumnValue("defaultFormat", "Mp4");
                        updateBuilder.update();

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            })
            .doWhenFinished(new AsyncResultAction<Void>() {
                @Override
                public void onResult(Void result) {
                    callback.onResult(result);
                    // The flag is written after the callback returns, so the callback sees the
                    // flag still unset.
                    getOneTimePreferences(context).edit().putBoolean(MANUAL_FORMAT_SET_FLAG, true).apply();
                }
            })
            .create().start();
    }

    /**
     * Runs on the calling thread, with no background job.
     */
    public static void migrateDownloadQueueCache(Context context, String userId) {
        String migrateDownloadQueueFlag = MIGRATE_DOWNLOAD_QUEUE_FLAG.concat(" | ").concat(userId);

        if (getPreferences(context).getBoolean(migrateDownloadQueueFlag, false)) {
            return;
        }

        // The database is opened for the session's current user key; userId only forms the flag
        // key.
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(context,
                UserSession2.getInstance().getMeKey());

        List<UserLibraryInfo> downloadQueue = manager.getCacheDownloadQueue();
        List<DownloadQueueCacheInfo> infoList = new ArrayList<>();
        for (UserLibraryInfo libInfo :
                downloadQueue) {
            DownloadQueueCacheInfo info = new DownloadQueueCacheInfo();
            info.setDownloadQueueTimeStamp(libInfo.getDownloadQueueTimeStamp());
            info.setIssueCode(libInfo.getIssueCode());
            info.setDownloadQueueStatus(libInfo.getDownloadQueueStatus());
            // The stored string is mapped through parseFormat, so "Mp4" becomes Audio, and null or
            // any unknown value becomes PDF.
            info.setFormat(parseFormat(libInfo.getDefaultFormat()));
            info.setDownloadQueueProgress(libInfo.getDownloadQueueProgress());
            info.setContentType(libInfo.getContentType());
            infoList.add(info);
        }

        SharedPreferenceUtils.saveDownloadQueueCache(context, infoList);

        // The flag is set only after the save call returns.
        getPreferences(context).edit().putBoolean(migrateDownloadQueueFlag, true).apply();
    }

    /**
     * Moves the user's legacy book folders into the per-format layout and migrates
     * the related pin and format preferences. Runs once per user.
     */
    public static void restructureMetaFolders(Context context, String userId, final AsyncResultAction<Void> callback) {

        String key = MULTIFORMAT_RESTRUCTURE_FLAG.concat(" | ").concat(userId);

        // When the flag is already set, this returns without invoking callback.
        if (getPreferences(context).getBoolean(key, false)) {
            return;
        }

        // Four legacy roots under the primary storage dir. magazine and books both migrate into
        // PDF, so a book present in both is merged into the same target.
        final File epubDir = new File(StorageUtil.getPrimaryDir(), userId + "/epub");
        final File magazineDir = new File(StorageUtil.getPrimaryDir(), userId + "/magazine");
        final File audioDir = new File(StorageUtil.getPrimaryDir(), userId + "/audio_books");
        final File booksDir = new File(StorageUtil.getPrimaryDir(), userId + "/books");

        new AsyncJobBuilder<Void>()
                .doInBackground(new AsyncAction<Void>() {
                    // Treats each entry under rootFolder as a book named by its entry name. It
                    // creates the per-format target, moves metadata, migrates preferences, and for
                    // non-Epub formats copies the folder contents.
                    private void migrateFolder(File rootFolder, BookFormat format, String userId) {

                        // listFiles returns null when the root is not a directory or cannot be
                        // read, so such roots are skipped.
                        if (rootFolder.exists() && rootFolder.listFiles() != null) {

                            List<File> folders = Arrays.asList(rootFolder.listFiles());

                            for (File folder : folders) {
                                String book = folder.getName();

                                //file target
                                File target = FileUtils2.getOrCreateBookDir(format, book, userId);
                                // If grecent.txt or gbookmarks.json was moved into the Ixvavel
                                // folder, the pin and format preference migrate under IXVAVEL
                                // instead of the folder's own format.
                                File ixvavelMeta = FileUtils2.getBookDir(BookFormat.IXVAVEL, book, userId, false);
                                // This runs before the folder copy below, so the moved metadata
                                // files are already deleted from the source and are not copied
                                // again into the format target.
                                if (copyMetadataFiles(folder, ixvavelMeta)) {
                                    migratePinnedFlag(book, BookFormat.IXVAVEL);
                                    migrateFormatPreference(context, book, BookFormat.IXVAVEL);
                                } else {
                                    migratePinnedFlag(book, format);
                                    migrateFormatPreference(context, book, format);
                                }

                                //for non epub
                                if (format != BookFormat.Epub) {
                                    long targetSize = BaseLibraryUtils.getInstance().getFolderSize(target);
                                    long folderSize = BaseLibraryUtils.getInstance().getFolderSize(folder);

                                    if (targetSize < folderSize) {
                                        try {
                                            FileUtils.copyDirectory(folder, target);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The old key is the prefix followed directly by the book name. The new key
                    // adds "_" separators and the format, such as the prefix, then "_B1_", then
                    // format.toString(). The new pin is set before the old one is cleared, so the
                    // pin survives if the second write does not happen.
                    private void migratePinnedFlag(String book, BookFormat format) {
                        String oldKey = "key_user_storage_prefix_pin".concat(book);
                        if (LibraryUtils.getInstance2().isPinned(oldKey)) {
                            String newKey = "key_user_storage_prefix_pin".concat("_").concat(book)
                                    .concat("_").concat(format.toString());
                            LibraryUtils.getInstance2().setPinned(newKey, true);
                            LibraryUtils.getInstance2().setPinned(oldKey, false);
                        }
                    }

                    // Returns true when at least one of grecent.txt or gbookmarks.json was copied
                    // into meta and then deleted from source. The meta dir is created only when a
                    // matching file is found. If a copy throws, the file stays in source and does
                    // not count.
                    private boolean copyMetadataFiles(File source, File meta) {
                        //check and move meta data files
                        boolean hasMoved = false;
                        if (meta != null && source != null && source.listFiles() != null && source.listFiles().length != 0) {
                            List<File> files = Arrays.asList(source.listFiles());

                            for (File file :
                                    files) {
                                //grecent.txt
                                if (TextUtils.equals(file.getName(), "grecent.txt")) {
                                    if (!meta.exists()) {
                                        meta.mkdirs();
                                    }

                                    try {
                                        FileUtils2.copyFile(file, new File(meta, file.getName()));
                                        FileUtils2.deleteTree(file);
                                        hasMoved = true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //gbookmarks.json
                                if (TextUtils.equals(file.getName(), "gbookmarks.json")) {
                                    if (!meta.exists()) {
                                        meta.mkdirs();
                                    }

                                    try {
                                        FileUtils2.copyFile(file, new File(meta, file.getName()));
                                        FileUtils2.deleteTree(file);
                                        hasMoved = true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return hasMoved;
                    }

                    // The context parameter shadows the outer one and falls back to AppConfig's
                    // context when null. Empty titles and Epub are skipped. Otherwise it records
                    // the format as downloaded when it is available, then removes the old
                    // preference keyed by the bare title. That key is removed even when the check
                    // throws.
                    private void migrateFormatPreference(Context context, String title, BookFormat format) {
                        if (context == null) {
                            context = AppConfig.getInstance().getContext();
                        }
                        if (!TextUtils.isEmpty(title) && format != BookFormat.Epub) {
                            SharedPreferences prefs = ApplicationSettings.getPreferences(context);

                            try {
                                if (ApplicationSettings.isFormatAvailable(context, title, format)) {
                                    SharedPreferenceUtils.saveFormatDownloaded(context, title, format, true);
                                }
                                prefs.edit().remove(title).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (prefs.contains(title)) {
                                    prefs.edit().remove(title).apply();
                                }
                            }
                        }
                    }

                    // Database formats are set first, then folders in the order epub, audio,
                    // magazine, books. Because magazine and books share the PDF target, the books
                    // copy happens only if the merged target is still smaller than the books
                    // folder.
                    @Override
                    public Void doAsync() {
                        updateLibraryFormats(context, userId);
                        migrateFolder(epubDir, BookFormat.Epub, userId);
                        migrateFolder(audioDir, BookFormat.Audio, userId);
                        migrateFolder(magazineDir, BookFormat.PDF, userId);
                        migrateFolder(booksDir, BookFormat.PDF, userId);
                        return null;
                    }

                    // Works on a copied list, and each row is saved separately, so a failure
                    // partway leaves the earlier rows already updated.
                    public void updateLibraryFormats(Context context, String userId) {
                        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(context, userId);
                        List<UserLibraryInfo> userLibraryInfos = new ArrayList<>(manager.getAllUserLibraryInfos());

                        for (UserLibraryInfo libraryInfo :
                                userLibraryInfos) {
                            // Precedence is PDF, then Epub, then Ixvavel, then Audio, and
                            // anything else becomes PDF. Each row is saved on its own.
                            if (libraryInfo.isPDFFormat()) {
                                libraryInfo.setActiveFormat(BookFormat.PDF);
                            } else if (libraryInfo.isEpubFormat()) {
                                libraryInfo.setActiveFormat(BookFormat.Epub);
                            } else if (libraryInfo.isIxvavelFormat()) {
                                libraryInfo.setActiveFormat(BookFormat.IXVAVEL);
                            } else if (libraryInfo.isAudioType()) {
                                libraryInfo.setActiveFormat(BookFormat.Audio);
                            } else {
                                libraryInfo.setActiveFormat(BookFormat.PDF);
                            }

                            libraryInfo.saveToDatabase(context, userId);
                        }
                    }
                })
                .doWhenFinished(new AsyncResultAction<Void>() {
                    @Override
                    public void onResult(Void result) {
                        // Here callback may be null. As in setDefaultFormats, the flag is written
                        // after it returns.
                        if (callback != null)
                            callback.onResult(result);
                        //write status
                        getOneTimePreferences(context).edit().putBoolean(key, true).apply();
                    }
                }).create().start();
    }

    /**
     * Matching is exact and case-sensitive, and TextUtils.equals accepts null. "pdf", "epub",
     * "ixvavel" and "Mp4" map to their formats; anything else, including "PDF" or null, falls back
     * to PDF.
     */
    private static BookFormat parseFormat(String format) {
        if (TextUtils.equals(format, "pdf")) {
            return BookFormat.PDF;
        } else if (TextUtils.equals(format, "epub")) {
            return BookFormat.Epub;
        } else if (TextUtils.equals(format, "ixvavel")) {
            return BookFormat.IXVAVEL;
        } else if (TextUtils.equals(format, "Mp4")) {
            return BookFormat.Audio;
        } else {
            return BookFormat.PDF;
        }
    }

    /**
     * Package-visible access to the same ONE_TIME_OPERATION preferences used for every flag here.
     */
    static SharedPreferences getOneTimePreferences(Context context) {
        return getPreferences(context);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

}
