/*
 * Calls shop clients obtained from the NewAlacarteClientService singleton and waits on a
 * CallResult. Each test then checks both the parsed body and the request line the test backend
 * recorded. The backend is started and AppConfig initialised before any client is taken. The third
 * test swaps RxJava's io scheduler for a TestScheduler. With that swap, two requests queue up
 * before either runs, and the real scheduler is restored in a finally block.
 */
package melnevex.libv3.servicev4.newservice;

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
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The two shop calls no screen test reaches, through the shop clients the facade hands out, as the
 * item page's other-issues section and the buffet search make them: the request the app builds and
 * the answer it parses; and two list pages asked before either is sent, each sent with its own
 * mature setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogTest {

    @Before
    public void setUp() {
        BackendServer.start();
        // AppConfig is initialised with the application before the facade is used; the request
        // paths checked below read values such as the current package from it.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void otherBooksOfTheAuthorAreAskedByBookAndAuthor() throws Exception {
        CallResult<DetailOtherIssueResult> result = new CallResult<>();
        // Passes book code BK-1001 and author id 201; both reappear as segments of the path
        // asserted next.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestIssueByAuthor("BK-1001", 201, ContentType.BOOK, result);
        result.await();

        // The path's app segment comes from StorageUtil.APPCODE.
        assertTrue(BackendServer.store().requests().contains("GET /app/" + StorageUtil.APPCODE + "/book/BK-1001/author/201"));
        assertEquals("NV-2002", result.body.getData().getItems().get(0).getBookCode());
    }

    @Test
    public void buffetSearchOfBooks() throws Exception {
        CallResult<SearchBuffetResult> result = new CallResult<>();
        // Searches books for the keyword "lantern"; the remaining arguments are passed as they
        // stand.
        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI().requestGetSearchShopInfoByType(
                ContentType.BOOK, false, "lantern", 0, 10, StorageUtil.folderName, "", result);
        result.await();

        assertEquals("DB-4001", result.body.getData().getItems().get(0).getCode());
        // Unlike the author request, this path's app segment is AppConfig's current package, not
        // APPCODE.
        assertTrue(BackendServer.store().requests().contains("GET /app/" + AppConfig.getInstance().getCurrentPackage() + "/books/search/keyword"));
    }

    @Test
    public void aListAskedBeforeAnotherIsSentGoesWithItsOwnMatureSetting() throws Exception {
        // A full widget URL is built from the shop v4 base URL, APPCODE and category 102, and is
        // passed to both calls.
        String fiction = ServiceUrls.getUrlShopv4Service() + "app/" + StorageUtil.APPCODE + "/widgets/books/category/102";
        ShopAPI shop = NewAlacarteClientService.Companion.getInstance().getShopAPI();
        // the network thread sends both requests only after both calls were made
        TestScheduler network = new TestScheduler();
        // Work scheduled on Schedulers.io() now goes to the TestScheduler and does not run until
        // triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        try {
            CallResult<WidgetRequestResultServiceV4> shown = new CallResult<>();
            shop.requestWidgetInfo(fiction, 0, 20, false, shown);
            // Same URL and page, but with the opposite setting; its result is discarded, because
            // only the first call's answer is checked.
            shop.requestWidgetInfo(fiction, 0, 20, true, new CallResult<>());
            // Runs both queued requests. The first callback must still receive a list containing
            // "Night Train South", so the first request kept its own false setting rather than the
            // second call's true.
            network.triggerActions();

            List<String> titles = new ArrayList<>();
            for (WidgetInfoServiceV4 widget : shown.await().body.getData().getList()) titles.add(widget.getTitle());
            assertTrue(titles.toString(), titles.contains("Night Train South"));
        } finally {
            // Resetting the handler to null gives later tests the default io scheduler again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
