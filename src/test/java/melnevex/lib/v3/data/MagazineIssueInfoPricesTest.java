/*
 * Sets an issue's prices as JSON text, parses them, and reads them back through the price list's
 * JSON form and its entry count. One test checks that order and fields survive parsing; the other
 * shows that text whose entry lacks Method leaves the earlier parsed list in place.
 */
package melnevex.lib.v3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An issue's prices are stored as the server's JSON text and parsed into its price list.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineIssueInfoPricesTest {

    @Test
    public void thePricesAreReadInTheServersOrder() throws Exception {
        MagazineIssueInfo issue = new MagazineIssueInfo();
        // The second entry has only Method and Price, yet it still counts as an entry, so the
        // missing fields do not drop it.
        issue.setPricesJson("[{\"Method\":\"WEB_TH\",\"Price\":35.0,\"Currency\":1,\"PriceText\":\"35 THB\",\"PurchaseCode\":\"P1\"},"
                + "{\"Method\":\"AIS\",\"Price\":29.0}]");

        issue.parsePrices();

        JSONArray prices = issue.getPrices().toJson();
        assertEquals(2, issue.getPrices().getEntries().size());
        assertEquals("WEB_TH", prices.getJSONObject(0).getString("Method"));
        assertEquals("35 THB", prices.getJSONObject(0).getString("PriceText"));
        assertEquals("AIS", prices.getJSONObject(1).getString("Method"));
        assertEquals(29.0, prices.getJSONObject(1).getDouble("Price"), 0.0);
    }

    @Test
    public void aPriceWithoutItsMethodKeepsTheListBefore() {
        MagazineIssueInfo issue = new MagazineIssueInfo();
        issue.setPricesJson("[{\"Method\":\"WEB_TH\",\"Price\":35.0}]");
        issue.parsePrices();
        PriceList before = issue.getPrices();

        issue.setPricesJson("[{\"Price\":35.0}]");
        issue.parsePrices();

        // assertSame: the earlier PriceList object itself is kept, not replaced by a new empty or
        // partial list.
        assertSame(before, issue.getPrices());
    }
}
