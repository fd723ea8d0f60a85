package melnevex.libv3.servicev4.shop.search.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A magazine search item as its search row reads it: the issue the row opens is found from its link.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMagazineItemInfoTest {

    @Test
    public void anItemWithoutACoverStillOpensTheIssueOfItsLink() {
        SearchMagazineItemInfo item = new Gson().fromJson(
                "{\"code\":\"MG-CITY\",\"title\":\"City Life\",\"linkUrl\":\"mi/MG-CITY-2403\"}", SearchMagazineItemInfo.class);

        item.toFeatureItemInfo().getImageUrl();   // the row binds its cover

        assertEquals("MG-CITY-2403", item.getIssueCode());
        assertEquals("mi/MG-CITY-2403", item.getLink());
    }
}
