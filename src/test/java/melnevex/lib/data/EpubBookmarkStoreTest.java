package melnevex.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bookmarks of the EPUB readers keep their place in a chapter when the chapter is laid out
 * again (another font size or page mode): the reader finds the bookmark on the page it moved to.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubBookmarkStoreTest {

    @Test
    public void aBookmarkFollowsItsPageWhenTheChapterIsLaidOutAgain() {
        EpubBookmarkStore store = new EpubBookmarkStore();
        store.addBookmark(new BookMarkEpubInfo(0, 5, 16, 10, "First Chapter"));
        store.addBookmark(new BookMarkEpubInfo(1, 2, 16, 8, "Second Chapter"));

        // The first chapter now takes 20 pages instead of 10.
        store.updateDisplayBookmark(0, 20, "First Chapter", 20);

        BookMarkEpubInfo shown = store.getCurrentBookmarkPage(10);
        assertNotNull(shown);
        assertEquals(0, shown.getChapter());
        assertEquals(20, shown.getRememberPageCount());
        assertNull(store.getCurrentBookmarkPage(5));
        // The other chapter's bookmark is not shown on this chapter's pages.
        assertNull(store.getCurrentBookmarkPage(2));
        assertEquals(2, store.getListALL().size());
    }

    @Test
    public void aBookmarkRemovedAfterTheChapterIsLaidOutAgainStaysRemoved() {
        EpubBookmarkStore store = new EpubBookmarkStore();
        store.addBookmark(new BookMarkEpubInfo(0, 5, 16, 10, "First Chapter"));
        store.updateDisplayBookmark(0, 20, "First Chapter", 20);

        // The reader removes the bookmark shown on the page it moved to; then the chapter is shown
        // again.
        store.removeBookmark(store.getCurrentBookmarkPage(10));
        store.initDisplayBookmark(0, 20, "First Chapter", 20);

        assertNull(store.getCurrentBookmarkPage(10));
        assertEquals(0, store.getListALL().size());
    }
}
