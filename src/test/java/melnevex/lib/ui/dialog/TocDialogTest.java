package melnevex.lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.data.EpubBookmarkStore;
import melnevex.lib.ui.SmallEpub;
import nl.siegmann.epublib.domain.Book;

/**
 * The chapter and bookmark dialog of the EPUB readers, on the small two-chapter test book: the
 * readers' listener keeps their bookmark store in step with what the reader does in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TocDialogTest {

    private final EpubBookmarkStore store = new EpubBookmarkStore();
    private final List<BookMarkEpubInfo> deleted = new ArrayList<>();
    private final int[] chosenChapter = {-1, -1};
    private Activity activity;
    private Book book;

    /**
     * Does what the EPUB readers do with the dialog's answers.
     */
    private final TocDialog.TocActionListener listener = new TocDialog.TocActionListener() {
        @Override
        public void onChapterSelected(int chapter, int page) {
            chosenChapter[0] = chapter;
            chosenChapter[1] = page;
        }

        @Override
        public void onBookmarkSelected(BookMarkEpubInfo bookmark) {
        }

        @Override
        public void onBookmarkDeleted(BookMarkEpubInfo bookmark) {
            store.removeBookmark(bookmark);
            deleted.add(bookmark);
        }

        @Override
        public void onTabChanged(int tabId) {
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        book = SmallEpub.read();
    }

    private TocDialog open(boolean tocTabOpen) {
        TocDialog dialog = new TocDialog(activity, 10, 16, "First Chapter", book, store.getListALL(), 0, listener,
                tocTabOpen);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void deletingABookmarkInEditModeRemovesItFromTheStoreAndKeepsTheDialogOpen() {
        BookMarkEpubInfo first = new BookMarkEpubInfo(0, 3, 16, 10, "First Chapter");
        BookMarkEpubInfo second = new BookMarkEpubInfo(1, 5, 16, 10, "Second Chapter");
        store.addBookmark(first);
        store.addBookmark(second);

        TocDialog dialog = open(false);
        ListView list = (ListView) dialog.findViewById(AppResources.IdRes.toc_list);
        assertEquals(2, list.getAdapter().getCount());

        dialog.findViewById(AppResources.IdRes.edit_button).performClick();
        list.performItemClick(null, 0, 0);

        assertEquals(1, deleted.size());
        assertSame(first, deleted.get(0));
        assertEquals(1, store.getListALL().size());
        assertSame(second, store.getListALL().get(0));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void choosingAChapterOpensItOnItsFirstPageAndClosesTheDialog() {
        TocDialog dialog = open(true);
        ListView list = (ListView) dialog.findViewById(AppResources.IdRes.toc_list);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);

        assertEquals(1, chosenChapter[0]);
        assertEquals(1, chosenChapter[1]);
        assertTrue(deleted.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
