package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;

/**
 * The explore job through the catalog client the facade hands out, as the explore screens call
 * it, against the backend stand-in: a content type's categories parsed from the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogServiceTest {

    private CatalogService catalog;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        catalog = ApiClient.Instance.getInstance().getCatalogService();
    }

    @Test
    public void exploreOfBooksListsTheirCategories() throws Exception {
        CallResult<ExploreCore> result = new CallResult<>();
        catalog.getExplore(ContentType.BOOK.getIntValue(), result);
        result.await();

        List<String> names = new ArrayList<>();
        for (ExploreItems item : result.body.getData().getList()) names.add(item.getmName());
        assertEquals(List.of("Business", "Fiction", "Kids", "Romance"), names);
    }
}
