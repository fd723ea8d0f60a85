/*
 * Tracks the audiobook opened in buffet mode in a single shared instance and handles its local
 * data through the PlaybackHandler calls. setCurrentAudio stores the book, and addToLibrary adds
 * it to the issue cache hidden from the library. setPendingDownload and isDownloaded use a
 * shared-preference flag keyed by the audio id. removeDownload resets chapter positions, deletes
 * last-seen rows and audio files, clears the flag and removes the cache entry, then forgets the
 * current audio.
 */
package melnevex.libv3.buffet.player;

import android.content.Context;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import storage.ContentFileLocator;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioDatabaseManager;
import melnevex.lib.v3.audio.model.ObAudioLastseen;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.datacontainer.LibraryCache;
import library.download.LibraryIssueCache;

import org.apache.commons.io.FileUtils;

public class AudioPlaybackManager implements PlaybackHandler {
    /**
     * Created lazily by getInstance; the instance methods read this shared object's currentAudio.
     */
    private static AudioPlaybackManager instance;
    private AudioBook currentAudio;

    /**
     * Returns the audio folder for the id after first moving any larger copy from the internal
     * storage path into it. Example: if the internal folder holds 40 MB and the resource folder 10
     * MB, the internal files are copied over and the internal folder is deleted.
     */
    private File getAudioDirectory(int id) {
        File resourcePath = ContentFileLocator.getAudioDir(id + "", true);
        File internalPath = new File(StorageUtil.getPrimaryRoot() + "/obaudio/" + id);

        try {
            // move the old internal copy over when it holds more data
            if (BaseLibraryUtils.getInstance().getFolderSize(resourcePath) < BaseLibraryUtils.getInstance().getFolderSize(internalPath)) {
                FileUtils.copyDirectory(internalPath, ContentFileLocator.getAudioDir(id + "", true));
                FileUtils.deleteDirectory(internalPath);
            }
        } catch (Exception e) {
            // A failed copy or delete is only logged, and the resource folder is still returned.
            e.printStackTrace();
        }
        return ContentFileLocator.getAudioDir(id + "", true);
    }

    public static AudioPlaybackManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaybackManager();
        }
        return instance;
    }

    @Override
    public boolean isDownloaded(Context context) {
        if (currentAudio == null) return false;
        // True once setPendingDownload has stored the flag for this audio id, whether or not the
        // files have finished downloading.
        return SharedPreferenceUtils.isAudioFlagged(context, currentAudio.getAudioId()+"");
    }

    @Override
    public void removeDownload(Context context) {
        // Nothing happens without a current audio and issue code.
        if (instance.currentAudio == null || instance.currentAudio.getIssueCode() == null) return;
        // An issue still present in LibraryCache is left untouched, so only the temporary buffet
        // copy is ever removed.
        if (LibraryCache.getInstance().containsIssue(instance.currentAudio.getIssueCode())) {
            return;
        }
        // Rebuilt from the current audio so the usage-storage cleanup and the cache delete below
        // can find the entry; kind 3 matches the value addToLibrary saves.
        LibraryIssueInfo libraryInfo = new LibraryIssueInfo();
        libraryInfo.setAudioId(instance.currentAudio.getAudioId());
        libraryInfo.setCode(instance.currentAudio.getIssueCode());
        libraryInfo.setIsViewFromDetailPage(true);
        libraryInfo.setIsDisney(instance.currentAudio.isDisney());
        libraryInfo.setCoverImageURL(instance.currentAudio.getCoverImageUrl());
        libraryInfo.setMagazineName(instance.currentAudio.getMagazineName());
        libraryInfo.setKind(3);
        libraryInfo.setNarrator(instance.currentAudio.getNarrator());
        libraryInfo.setTitle(instance.currentAudio.getTitle());

        ObAudioUserData userData = ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), instance.currentAudio.getAudioId(), context, true);
        List<ObAudioChapterData> objAudioChapterDataList = ObAudioChapterData.findAll(userData.getId(), context);
        for (ObAudioChapterData objAudioChapterData : objAudioChapterDataList) {
            if (objAudioChapterData != null) {
                // Resets each chapter's stored position to 0 so a later download starts from the
                // beginning.
                objAudioChapterData.setLastseen(0);
                objAudioChapterData.save(context);
            }
        }

        ObAudioDatabaseManager audioDatabaseManager = ObAudioDatabaseManager.getInstance(context);
        try {
            // Selects last-seen rows matching both the current user and this audiobook id, so
            // other users' progress stays.
            List<ObAudioLastseen> lastSeenDataWithCustomWhere = audioDatabaseManager.getHelper()
                    .getLastseenDao()
                    .queryBuilder()
                    .where()
                    .eq("user_id", UserSession2.getInstance().getSession().getSession().getToken().getUserId())
                    .and()
                    .eq("audiobook_id", instance.currentAudio.getAudioId())
                    .query();
            for (ObAudioLastseen lastseenDatum : lastSeenDataWithCustomWhere) {
                lastseenDatum.delete(context);
            }
        } catch (SQLException e) {
            // A query failure is only logged; file and cache cleanup still run.
            e.printStackTrace();
        }

        File dirOfAudio = getAudioDirectory(instance.currentAudio.getAudioId());
        if (dirOfAudio.isDirectory()) {
            String[] children = dirOfAudio.list();
            // Deletes only the direct children of the folder and keeps the folder itself.
            for (int i = 0; i < children.length; i++) {
                new File(dirOfAudio, children[i]).delete();
            }
        }
        BaseLibraryUtils.deleteUsageItems(libraryInfo.toUsageStorageItem(context), true);
        SharedPreferenceUtils.saveAudioFlag(context, instance.currentAudio.getAudioId() + "", false);
        removeFromLibrary(context, libraryInfo);
        // Cleared last, because every step above reads the current audio.
        instance.currentAudio = null;
    }

    public void setPendingDownload(Context context) {
        if(currentAudio == null) return;
        SharedPreferenceUtils.saveAudioFlag(context, currentAudio.getAudioId()+"", true);
    }

    public void addToLibrary(Context context, AudioBook audioBook) {
        LibraryIssueInfo libraryIssueInfo = new LibraryIssueInfo();
        // Saved hidden from the visible library, so the buffet copy exists only in the cache.
        libraryIssueInfo.setIsShowInLibrary(false);
        libraryIssueInfo.setTitle(audioBook.getTitle());
        libraryIssueInfo.setCoverImageURL(audioBook.getCoverUrl());
        libraryIssueInfo.setMagazineName(audioBook.getMagazineName());
        libraryIssueInfo.setPermissionLevel(audioBook.getPermissionLevel());
        libraryIssueInfo.setKind(3);
        libraryIssueInfo.setIsDisney(audioBook.isDisney());
        libraryIssueInfo.setCode(audioBook.getIssueCode());
        libraryIssueInfo.setAudioId(audioBook.getAudioId());

        LibraryIssueCache libraryIssueCache = LibraryIssueCache.getInstance(context);
        libraryIssueCache.saveIssue(libraryIssueInfo);
    }

    /**
     * Returns the shared instance to allow chaining; passing null clears the current audio.
     */
    public AudioPlaybackManager setCurrentAudio(AudioBook audio) {
        currentAudio = audio;
        return instance;
    }

    @Override
    public boolean matchesIssueCode(String issueCode) {
        // Requires a current audio with a non-null issue code before it is called.
        return instance.currentAudio.getIssueCode()
                .equals(issueCode);
    }

    public void removeFromLibrary(Context context, LibraryIssueInfo libraryIssueInfo) {
        LibraryIssueCache libraryIssueCache = LibraryIssueCache.getInstance(context);
        libraryIssueCache.deleteIssue(libraryIssueInfo);
    }

    public AudioBook getCurrentAudio() {
        return currentAudio;
    }
}
