/*
 * Keeps an in-memory copy of library issues in three sets (magazine, book and audio), each queried
 * from LibraryIssueCache by its kind column. Each loader runs on its own thread. It swaps in a
 * fresh LibraryCore, flat list and group map under the instance lock, then reports that core,
 * tagged with its update type, to every listener. Lookups and removals are synchronized and work
 * on the group maps. setActivity must be called before loading or removing, because the issue
 * database is reached through that activity.
 */
package melnevex.libv3.buffet.datacontainer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ListLibraryIssue;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import library.download.LibraryIssueCache;
import storage.ContentFileLocator;

public class LibraryCache {
    private static LibraryCache instance = new LibraryCache();

    /**
     * After a load, each list is the very list inside the matching core, the same object as
     * core.getData().getList().
     */
    private List<LibraryIssueInfo> magazineIssues = new ArrayList<>();
    private List<LibraryIssueInfo> bookIssues = new ArrayList<>();
    private List<LibraryIssueInfo> audioIssues = new ArrayList<>();

    /**
     * The outer key is the group code and the inner key the issue code. For books and audio the
     * group code is the issue's own code; for magazines it is the magazine code (see removeIssue).
     */
    private Map<String, Map<String, LibraryIssueInfo>> magazineGroups = new HashMap<>();
    private Map<String, Map<String, LibraryIssueInfo>> bookGroups = new HashMap<>();
    private Map<String, Map<String, LibraryIssueInfo>> audioGroups = new HashMap<>();

    private LibraryCore magazineCore = new LibraryCore();
    private LibraryCore bookCore = new LibraryCore();
    private LibraryCore audioCore = new LibraryCore();

    /**
     * Set when the matching loader finishes and cleared by refresh and onRefreshRequested. refresh
     * reloads only while one of them is false.
     */
    private boolean bookLoaded;
    private boolean magazineLoaded;
    private boolean audioLoaded;

    /**
     * Notified on the loader threads, after the lock is released, with the new core.
     */
    private List<LibraryCacheListener<LibraryCore>> listeners = new ArrayList<>();
    private boolean autoUpdate = true;
    private boolean magazinesUpdated;
    private boolean magazineLibraryReady;
    private boolean audioLibraryReady;
    private boolean bookLibraryReady;
    private Activity activity;
    public static final String LIBRARY_CACHE_MAGAZINE = "library_cache_magazine";
    public static final String LIBRARY_CACHE_BOOK = "library_cache_book";
    public static final String LIBRARY_CACHE_AUDIO_BOOKS = "library_cache_audio_books";

    public interface LibraryCacheListener<RESULT> {
        void onResult(RESULT result);

        void onUpdate(RESULT result);
    }

    private LibraryCache() {
    }


    /**
     * The query and grouping run off the calling thread. Only the swap into the fields holds the
     * lock, so synchronized readers never see a half-replaced book set.
     */
    private void loadBooks() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<LibraryIssueInfo> libraryIssueInfoList = LibraryIssueCache.getInstance(activity).queryIssuesByColumn(1, -1, "kind");
                LibraryCore libraryCore = new LibraryCore();
                ListLibraryIssue listLibraryIssue = new ListLibraryIssue();
                listLibraryIssue.setList(libraryIssueInfoList);
                listLibraryIssue.makeGroup();
                libraryCore.setData(listLibraryIssue);
                synchronized (LibraryCache.this) {
                    // Clearing first also empties the old list and map for anyone still holding
                    // them through the previous core.
                    bookGroups.clear();
                    bookIssues.clear();
                    // The stored core is a clone. Grouping is redone on it so the saved list and
                    // map belong to the clone, not the local object.
                    bookCore = libraryCore.cloneObject();
                    bookCore.getData().makeGroup();
                    bookIssues = bookCore.getData().getList();
                    bookGroups = bookCore.getData().getGroupMap();
                    bookLoaded = true;
                    bookCore.setUpdateType(LibraryCore.UpdateType.BOOK);
                }
                for (LibraryCacheListener<LibraryCore> listener : listeners) {
                    listener.onResult(bookCore);
                }
            }
        };
        new Thread(r).start();
    }

    private void loadMagazines() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<LibraryIssueInfo> libraryIssueInfoList = LibraryIssueCache.getInstance(activity).queryIssuesByColumn(0, 2, "kind");
                LibraryCore libraryCore = new LibraryCore();
                ListLibraryIssue listLibraryIssue = new ListLibraryIssue();
                listLibraryIssue.setList(libraryIssueInfoList);
                // Magazines use makeGroupMagazine here and on the clone instead of makeGroup.
                listLibraryIssue.makeGroupMagazine();
                libraryCore.setData(listLibraryIssue);
                synchronized (LibraryCache.this) {
                    magazineGroups.clear();
                    magazineIssues.clear();
                    magazineCore = libraryCore.cloneObject();
                    magazineCore.getData().makeGroupMagazine();
                    magazineIssues = magazineCore.getData().getList();
                    magazineGroups = magazineCore.getData().getGroupMap();
                    // Only this loader sets magazinesUpdated, and refresh does not reset it.
                    magazinesUpdated = true;
                    magazineLoaded = true;
                    magazineCore.setUpdateType(LibraryCore.UpdateType.MAGAZINE);
                }
                for (LibraryCacheListener<LibraryCore> listener : listeners) {
                    listener.onResult(magazineCore);
                }
            }
        };
        new Thread(r).start();
    }

    private void loadAudioBooks() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<LibraryIssueInfo> libraryIssueInfoList = LibraryIssueCache.getInstance(activity).queryIssuesByColumn(3, -1, "kind");
                LibraryCore libraryCore = new LibraryCore();
                ListLibraryIssue listLibraryIssue = new ListLibraryIssue();
                listLibraryIssue.setList(libraryIssueInfoList);
                listLibraryIssue.makeGroup();
                libraryCore.setData(listLibraryIssue);
                synchronized (LibraryCache.this) {
                    audioGroups.clear();
                    audioIssues.clear();
                    audioCore = libraryCore.cloneObject();
                    audioCore.getData().makeGroup();
                    audioIssues = audioCore.getData().getList();
                    audioGroups = audioCore.getData().getGroupMap();
                    audioLoaded = true;
                    audioCore.setUpdateType(LibraryCore.UpdateType.AUDIO);
                }
                for (LibraryCacheListener<LibraryCore> listener : listeners) {
                    listener.onResult(audioCore);
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * Does nothing when all three sets are loaded. Otherwise all three are reset and reloaded;
     * e.g. with books loaded but magazines not, books are queried again too. The lock covers only
     * starting the threads, not the loads themselves.
     */
    public synchronized void refresh() {
        LibraryCache instance = LibraryCache.getInstance();
        boolean allLoaded = instance.isAllLoaded();
        if (!allLoaded) {
            magazineLoaded = false;
            bookLoaded = false;
            audioLoaded = false;
            loadMagazines();
            loadBooks();
            loadAudioBooks();
        }
    }

    public synchronized void clearAll() {
        magazineIssues.clear();
        magazineGroups.clear();
        bookIssues.clear();
        bookGroups.clear();
        audioIssues.clear();
        audioGroups.clear();
    }

    /**
     * The type picks the set: magazine or newspaper, book or Disney book, or audio. Any other type
     * returns null. Every group is scanned, and the last group holding the code wins.
     */
    public synchronized LibraryIssueInfo findIssue(String code, int type) {
        LibraryIssueInfo result = null;
        Collection<Map<String, LibraryIssueInfo>> collection = null;
        if (type == ContentType.MAGAZINE.getIntValue() || type == ContentType.NEWSPAPER.getIntValue()) {
            collection = magazineGroups.values();
        } else if (type == ContentType.BOOK.getIntValue() || type == ContentType.DISNEYBOOK.getIntValue()) {
            collection = bookGroups.values();
        } else if (type == ContentType.AUDIO.getIntValue()) {
            collection = audioGroups.values();
        }

        if (collection == null) return null;

        for (Map<String, LibraryIssueInfo> map : collection) {
            if (map.get(code) != null) {
                result = map.get(code);
            }
        }
        return result;
    }


    /**
     * Searches all three sets regardless of content type and stops at the first group holding the
     * code.
     */
    public synchronized boolean containsIssue(String code) {
        Collection<Map<String, LibraryIssueInfo>> values = magazineGroups.values();
        for (Map<String, LibraryIssueInfo> map : values) {
            if (map.containsKey(code)) {
                return true;
            }
        }
        values = bookGroups.values();
        for (Map<String, LibraryIssueInfo> map : values) {
            if (map.containsKey(code)) {
                return true;
            }
        }
        values = audioGroups.values();
        for (Map<String, LibraryIssueInfo> map : values) {
            if (map.containsKey(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the issue from its flat list and its group, keyed by magazine code for magazines and
     * newspapers and by its own code for books and audio. LibraryIssueCache deletes it only when
     * the group ends up empty and the issue was found there. An unsupported kind does nothing.
     */
    public synchronized void removeIssue(LibraryIssueInfo issue) {
        int type = issue.getKind();
        String groupCode = issue.getMagazineCode();
        List<LibraryIssueInfo> issueInfoList = null;
        Map<String, Map<String, LibraryIssueInfo>> map = null;
        if (type == ContentType.MAGAZINE.getIntValue() || type == ContentType.NEWSPAPER.getIntValue()) {
            issueInfoList = magazineIssues;
            map = magazineGroups;
        } else if (type == ContentType.BOOK.getIntValue() || type == ContentType.DISNEYBOOK.getIntValue()) {
            groupCode = issue.getCode();
            issueInfoList = bookIssues;
            map = bookGroups;
        } else if (type == ContentType.AUDIO.getIntValue()) {
            groupCode = issue.getCode();
            issueInfoList = audioIssues;
            map = audioGroups;
        }
        if (issueInfoList == null || map == null) return;
        issueInfoList.remove(issue);//clear in list
        Map<String, LibraryIssueInfo> issueInfoMap = map.get(groupCode);//get map in group
        if (issueInfoMap != null) {
            LibraryIssueInfo deleteIssue = issueInfoMap.get(issue.getCode());
            issueInfoMap.remove(issue.getCode());//clear in group map
            if (issueInfoMap.isEmpty()) {
                map.remove(groupCode);//clear group
                if (deleteIssue != null)
                    LibraryIssueCache.getInstance(activity).deleteIssue(deleteIssue);
            }
        }
    }

    /**
     * A forced request clears all loaded flags first, so refresh cannot skip the reload. Without
     * force, nothing happens.
     */
    public synchronized void onRefreshRequested(ServiceObserveManager manager, boolean forceLoadData) {
        if (forceLoadData) {
            magazineLoaded = false;
            bookLoaded = false;
            audioLoaded = false;
            refresh();
            ContentFileLocator.isNetworkAvailable(activity);
        }
    }

    public static LibraryCache getInstance() {
        return instance;
    }


    public LibraryCore getAudioCore() {
        return audioCore;
    }


    public LibraryCore getBookCore() {
        return bookCore;
    }


    public LibraryCore getMagazineCore() {
        return magazineCore;
    }

    /**
     * Synchronized because the loader threads write these flags under the same lock.
     */
    public synchronized boolean isAllLoaded() {
        return bookLoaded && magazineLoaded && audioLoaded;
    }

    public boolean isAllLibraryReady() {
        return magazineLibraryReady && bookLibraryReady && audioLibraryReady;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public boolean isMagazinesUpdated() {
        return magazinesUpdated;
    }

    public boolean isAudioLibraryReady() {
        return audioLibraryReady;
    }

    public boolean isMagazineLibraryReady() {
        return magazineLibraryReady;
    }

    public boolean isBookLibraryReady() {
        return bookLibraryReady;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * Added listeners stay registered and are called on the loader threads, not on the thread that
     * added them.
     */
    public void addListener(LibraryCacheListener<LibraryCore> listener) {
        listeners.add(listener);
    }

}
