package melnevex.libv3.servicev4.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;

/**
 * The two shop calls no screen test reaches, through the shop clients the facade hands out, as the
 * item page's other-issues section and the buffet search make them: the request the app builds and
 * the answer it parses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogTest {

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void otherBooksOfTheAuthorAreAskedByBookAndAuthor() throws Exception {
        CallResult<DetailOtherIssueResult> result = new CallResult<>();
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestIssueByAuthor("BK-1001", 201, ContentType.BOOK, result);
        result.await();

        assertTrue(BackendServer.store().requests().contains("GET /app/" + StorageUtil.APPCODE + "/book/BK-1001/author/201"));
        assertEquals("NV-2002", result.body.getData().getItems().get(0).getBookCode());
    }

    @Test
    public void buffetSearchOfBooks() throws Exception {
        CallResult<SearchBuffetResult> result = new CallResult<>();
        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI().requestGetSearchShopInfoByType(
                ContentType.BOOK, false, "lantern", 0, 10, StorageUtil.folderName, "", result);
        result.await();

        assertEquals("DB-4001", result.body.getData().getItems().get(0).getCode());
        assertTrue(BackendServer.store().requests().contains("GET /app/" + AppConfig.getInstance().getCurrentPackage() + "/books/search/keyword"));
    }
}
