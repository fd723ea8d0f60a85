package melnevex.libv3.service.shop.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;

/**
 * The store service's operations through ObShopAPI as the facade hands it out and the store home and
 * book-list screens call it, against the backend stand-in: the books asked for by code (the store
 * home's feature widget is MainTabsTest's; BaseApiService's onError path, SignInDialogTest's wrong password).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreServiceTest {

    private ObShopAPI store;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        store = NewObService.Companion.getInstance().getObShopAPI();
    }

    @Test
    public void bookInfosOfTheCodesAskedFor() throws Exception {
        CallResult<BookRequestResult> result = new CallResult<>();
        store.requestBookInfos(List.of("BK-1004", "BK-1002"), result);
        result.await();

        List<String> names = new ArrayList<>();
        for (BookInfo book : result.body.getResult()) names.add(book.getIssueName());
        assertEquals(List.of("Harbour Lights", "The Quiet Founder"), names);
        assertTrue(BackendServer.store().requests().contains("POST /GetBookInfos"));
    }
}
