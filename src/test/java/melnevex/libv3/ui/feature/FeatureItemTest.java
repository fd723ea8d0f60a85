/*
 * Parses small search-result JSON with Gson, wraps it as a book-typed FeatureItem, and checks what
 * the item reports: its mature flag from the "flagged" field, and its sample flag and issue code
 * from a result that gives only a code.
 */
package melnevex.libv3.ui.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import melnevex.lib.data.type.ContentType;
import result.SearchResult;
import search.model.WrappedSearchItem;

public class FeatureItemTest {

    private static FeatureItem searchItem(String json) {
        return new WrappedSearchItem(new Gson().fromJson(json, SearchResult.class), ContentType.BOOK);
    }

    @Test
    public void theCellsReadTheMatureFlagAnItemGivesUnderItsOwnName() {
        // The two results differ only in code and flag, so a getter that ignored the parsed flag
        // would fail one of the two asserts.
        FeatureItem flagged = searchItem("{\"code\":\"B1\",\"flagged\":true}");
        FeatureItem plain = searchItem("{\"code\":\"B2\",\"flagged\":false}");

        assertTrue(flagged.isMatureContent());
        assertFalse(plain.isMatureContent());
    }

    @Test
    public void theItemMenuReadsTheSampleFlagAnItemGivesUnderItsOwnName() {
        // A search result always offers a sample.
        FeatureItem item = searchItem("{\"code\":\"B1\"}");

        assertTrue(item.isSample());
        assertEquals("B1", item.getIssueCode());
    }
}
