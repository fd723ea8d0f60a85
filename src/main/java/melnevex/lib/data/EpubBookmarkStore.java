/*
 * Keeps EPUB bookmarks in three views: a list of all of them, a list per chapter, and a map from
 * page index to bookmark for the chapter on screen. initBookmark fills the first two from a JSON
 * array and leaves the page map empty, so initDisplayBookmark or updateDisplayBookmark must run
 * for the current chapter before getCurrentBookmarkPage finds anything. The display methods
 * rebuild bookmarks saved under another page count and swap the copies into the lists, which
 * expects each object to sit in both the full list and its chapter list.
 */
package melnevex.lib.data;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubBookmarkStore {

    private List<BookMarkEpubInfo> _listAll = new ArrayList<BookMarkEpubInfo>();
    private Map<Integer, List<BookMarkEpubInfo>> _mapChapter = new HashMap<Integer, List<BookMarkEpubInfo>>();
    /**
     * Keyed by bookmark index, so two bookmarks with the same index keep only the later one here,
     * while both stay in the lists.
     */
    private Map<Integer, BookMarkEpubInfo> _mapPage = new HashMap<Integer, BookMarkEpubInfo>();
    private Integer mCurrentBookmarkPagecount;

    /**
     * Adds to all three views at once without checking for duplicates, and records this bookmark's
     * page count.
     */
    public void addBookmark(BookMarkEpubInfo info) {
        int chapter = info.getChapter();
        _listAll.add(info);
        List<BookMarkEpubInfo> list = _mapChapter.get(info.getChapter());
        if (list == null) {
            list = new ArrayList<BookMarkEpubInfo>();
            _mapChapter.put(chapter, list);
        }
        list.add(info);
        _mapPage.put(info.getIndex(), info);

        this.setPagecount(info);
    }

    /**
     * Clears all three views first. Entries read before a JSON error are kept, and an entry with
     * missing keys is still added with the defaults its constructor left. The page count field is
     * not touched.
     */
    public void initBookmark(String allBookmark) {
        _listAll.clear();
        _mapChapter.clear();
        _mapPage.clear();

        try {
            JSONArray json = new JSONArray(allBookmark);

            int length = json.length();

            for (int i = 0; i < length; i++) {
                JSONObject obj = json.getJSONObject(i);
                BookMarkEpubInfo epubinfo = new BookMarkEpubInfo(obj);
                List<BookMarkEpubInfo> list = _mapChapter.get(epubinfo.getChapter());
                if (list == null) {
                    list = new ArrayList<BookMarkEpubInfo>();
                    _mapChapter.put(epubinfo.getChapter(), list);
                }
                list.add(epubinfo);
                _listAll.add(epubinfo);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the page map for one chapter, rescaling bookmarks saved under a different page count.
     * Rescaled copies replace the originals in the map, the full list and the chapter list.
     */
    public void initDisplayBookmark(int currentChapter, int rememberPage, String ChapterName, int fontSize) {
        // check null
        List<BookMarkEpubInfo> list = _mapChapter.get(currentChapter);
        // Remembers this chapter's list, or null when the chapter has none; the page map is
        // emptied either way.
        listBookmark = list;
        _mapPage.clear();
        if (list == null) {
            // no contain bookmark
            mCurrentBookmarkPagecount = 0;
            return;
        }
        for (BookMarkEpubInfo info : list) {
            // Only bookmarks saved with another page count are rebuilt. A rebuilt copy carries
            // rememberPage as its count, so a second call with the same count leaves it alone; a
            // bookmark saved at count 10 and shown at 10 is mapped as it is.
            if ((currentChapter == info.getChapter()) && (info.getRememberPageCount() != rememberPage)) {
                BookMarkEpubInfo old = info;
                // The copy gets the rescaled index, the current font size and a fresh modified
                // date; it keeps the chapter and title.
                info = new BookMarkEpubInfo(info.getChapter(), info.getCurrentIndexPage(rememberPage), fontSize, rememberPage, info.getTitleChapter());
                // set replaces an element without a structural change, so the for-each over this
                // same list keeps going. indexOf finds the old object by identity, because
                // BookMarkEpubInfo does not override equals, and the full list must hold that
                // object too.
                list.set(list.indexOf(old), info);
                _listAll.set(_listAll.indexOf(old), info);
            }
            Logger.writeLog("EpubStore mappage", info.toString());
            _mapPage.put(info.getIndex(), info);
        }
    }

    /**
     * Both display methods set this to the chapter list they used; it is null when that chapter
     * has no bookmarks.
     */
    List<BookMarkEpubInfo> listBookmark;

    /**
     * First looks in the page map by index and removes whatever bookmark is mapped there from both
     * lists, which may be a rescaled copy rather than info itself, then returns true. Otherwise it
     * removes info by identity and returns true only when info was in both the full list and its
     * chapter list.
     */
    public boolean removeBookmark(BookMarkEpubInfo info) {
        // remove from pageMap
        BookMarkEpubInfo pageBookmark = _mapPage.remove(info.getIndex());
        if (pageBookmark != null) {
            _listAll.remove(pageBookmark);
            List<BookMarkEpubInfo> listChapter = _mapChapter.get(pageBookmark.getChapter());
            if (listChapter != null) {
                listChapter.remove(pageBookmark);
            }
            return true;
        }
        boolean removedFromAll = _listAll.remove(info);
        List<BookMarkEpubInfo> listChapter = _mapChapter.get(info.getChapter());
        boolean removedFromChapter = false;
        if (listChapter != null) {
            removedFromChapter = listChapter.remove(info);
        }
        if (removedFromAll && removedFromChapter)
            return true;
        return false;
    }

    /**
     * Like initDisplayBookmark, but also puts rescaled copies into the full list. The chapter
     * list also gets the rescaled copies.
     */
    public void updateDisplayBookmark(int currentChapter, int rememberPage, String ChapterName, int fontSize) {
        List<BookMarkEpubInfo> list = _mapChapter.get(currentChapter);
        listBookmark = list;
        // The old list is kept and a new one is built in the same order, so the loop never changes
        // the list it walks. A caller still holding the list from getListALL keeps the old one.
        List<BookMarkEpubInfo> listTemp = _listAll;
        _listAll = new ArrayList<BookMarkEpubInfo>();
        // With no bookmarks at all it returns before clearing the page map, so whatever an earlier
        // display call mapped stays there.
        if (listTemp.isEmpty()) {
            return;
        }
        _listAll.clear();
        _mapPage.clear();
        for (BookMarkEpubInfo info : listTemp) {
            // Only the current chapter's bookmarks are rescaled and mapped; bookmarks of other
            // chapters go into the new list unchanged.
            if (currentChapter == info.getChapter()) {
                if (info.getRememberPageCount() != rememberPage) {
                    BookMarkEpubInfo old = info;
                    info = new BookMarkEpubInfo(info.getChapter(), info.getCurrentIndexPage(rememberPage), fontSize, rememberPage, info.getTitleChapter());
                    // The chapter list is updated in place with set, while the full list gets the
                    // copy by being rebuilt. This relies on every bookmark of the chapter having
                    // been filed in the chapter map as well, so list is non-null.
                    list.set(list.indexOf(old), info);
                }
                _mapPage.put(info.getIndex(), info);
            }
            Logger.writeLog("EpubStore listBookmark", info.toString());
            _listAll.add(info);
        }
    }

    // Remember current page count
    private void setPagecount(BookMarkEpubInfo info) {
        mCurrentBookmarkPagecount = info.getRememberPageCount();
    }

    /**
     * Returns null when that page has no bookmark in the chapter last displayed or among bookmarks
     * added since.
     */
    public BookMarkEpubInfo getCurrentBookmarkPage(int pageIndex) {
        return this._mapPage.get(pageIndex);
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and removals until
     * updateDisplayBookmark replaces it.
     */
    public List<BookMarkEpubInfo> getListALL() {
        return this._listAll;
    }

}
