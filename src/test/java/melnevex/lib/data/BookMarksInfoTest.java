/*
 * Checks that a bookmark read from JSON without a "MarkDate" key keeps its source index, present
 * index and name when written back, and that the JSON it writes does carry a date.
 */
package melnevex.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookMarksInfoTest {

    @Test
    public void aBookmarkReadWithoutItsDateIsSavedAgainWithItsPlaceAndAMarkDate() throws Exception {
        // A stored bookmark whose "MarkDate" is missing.
        JSONObject stored = new JSONObject().put("sourceIndex", 12).put("presentIndex", 11).put("SaveName", "Chapter 2");
        BookMarksInfo bookmark = new BookMarksInfo(stored);

        JSONObject saved = bookmark.parseToJson();
        assertEquals(12, saved.getInt("sourceIndex"));
        assertEquals(11, saved.getInt("presentIndex"));
        assertEquals("Chapter 2", saved.getString("SaveName"));
        // The date is read back through a second BookMarksInfo, so this passes only if parseToJson
        // wrote a date the constructor can read.
        assertNotNull(new BookMarksInfo(saved).getDate());
    }
}
