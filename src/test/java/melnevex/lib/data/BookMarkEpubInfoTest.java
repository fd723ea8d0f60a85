package melnevex.lib.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookMarkEpubInfoTest {

    @Test
    public void anEpubBookmarkKeepsItsPlaceWhenThePagesAreLaidOutAgain() {
        // Page 10 of 40 is a quarter into the chapter; with twice the pages it is page 20.
        BookMarkEpubInfo bookmark = new BookMarkEpubInfo(1, 10, 16, 40, "Chapter 1");

        assertEquals(20, bookmark.getCurrentIndexPage(80));
        assertEquals(5, bookmark.getCurrentIndexPage(20));
        assertEquals(9, bookmark.getCurrentIndexPage(40));
    }
}
