package melnevex.lib.ookbeeme.service.catalogapi;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A catalog item as the store lists read it: the issue a list row opens is found from its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineInfoTest {

    @Test
    public void anItemWithoutACoverStillOpensTheIssueOfItsLink() {
        MagazineInfo item = new Gson().fromJson(
                "{\"code\":\"MG-CITY\",\"title\":\"City Life\",\"linkUrl\":\"mi/MG-CITY-2403\"}", MagazineInfo.class);

        item.getImageUrl();   // the row binds its cover

        assertEquals("MG-CITY-2403", item.getIssueCode());
    }
}
