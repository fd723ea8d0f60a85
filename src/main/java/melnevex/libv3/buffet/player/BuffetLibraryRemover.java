/*
 * Removes the locally stored files and records of one buffet library entry held in a shared
 * instance. setLibraryInfo stores the entry, and removeDownload skips it when no entry is set or
 * LibraryCache still contains its issue; otherwise it deletes the files and clears the database,
 * format flag and cache.
 */
package melnevex.libv3.buffet.player;

import android.content.Context;

import melnevex.lib.AppRuntime;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.datacontainer.LibraryCache;
import library.download.LibraryIssueCache;

public class BuffetLibraryRemover implements PlaybackHandler {
    private static BuffetLibraryRemover instance;
    /**
     * Non-null means an entry is waiting for removal; it is cleared only after a successful
     * delete.
     */
    private UserLibraryInfo libraryInfo;

    public static BuffetLibraryRemover getInstance() {
        if (instance == null) {
            instance = new BuffetLibraryRemover();
        }
        return instance;
    }

    @Override
    public void removeDownload(Context context) {
        // Does nothing without a stored entry and issue code.
        if (instance.libraryInfo == null || instance.libraryInfo.getIssueCode() == null) return;
        // Entries still present in LibraryCache are kept.
        if (LibraryCache.getInstance().containsIssue(instance.libraryInfo.getIssueCode())) {
            return;
        }
        removeLocally(context, instance.libraryInfo);
    }

    public BuffetLibraryRemover setLibraryInfo(UserLibraryInfo info) {
        libraryInfo = info;
        return instance;
    }

    /**
     * The current reader task is stopped before deleting, so it does not touch the files being
     * removed.
     * The database and cache are cleared only if deleting the files succeeded, otherwise the entry
     * is kept for another try.
     */
    private void removeLocally(Context context, UserLibraryInfo libraryInfo) {
        AppRuntime.getInstance().stopCurrentTask();
        if (BaseLibraryUtils.deleteUsageItems(libraryInfo.toUsageStorageItem(context), false)) {
            // Audio entries are keyed by audiobook id and all others by issue code, matching the
            // key used when the format flag was saved.
            String id = libraryInfo.getMagazineIssueType() == ContentType.AUDIO.getIntValue() ? libraryInfo.getAudioBookID()+"" : libraryInfo.getIssueCode();
            // Cleared before the database delete, so the server is not asked to update a removed
            // entry.
            libraryInfo.setMustUpdateToServer(false);
            libraryInfo.deleteFromDatabase(context, UserSession2.getInstance().getMeKey());
            SharedPreferenceUtils.saveFormatDownloaded(context, id, libraryInfo.getActiveFormat(), false);
            LibraryIssueCache.getInstance(context).deleteLibraryInfo(libraryInfo);
            instance.libraryInfo = null;
        }
    }

    @Override
    public boolean isDownloaded(Context context) {
        // Reports only whether an entry is stored, not whether its files exist.
        return instance.libraryInfo != null;
    }

    @Override
    public boolean matchesIssueCode(String issueCode) {
        // Requires a stored entry; call after setLibraryInfo.
        return instance.libraryInfo.getIssueCode().equals(issueCode);
    }

}
