package melnevex.libv3.servicev4.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feed.model.AudioBookInfo;
import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson;

/**
 * The catalog and shop endpoint groups through the shop clients the facade hands out, as the
 * shop screens call them, against the backend stand-in and its data/catalog.json: feature lists,
 * categories and publishers, top charts, search, item details, back and other issues; and the
 * rules and error paths they rest on (mature items left out, an unknown item).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogTest {

    private ShopAPI shop;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        shop = NewAlacarteClientService.Companion.getInstance().getShopAPI();
    }

    @Test
    public void freeFeatureListsOnlyFreeBooks() throws Exception {
        CallResult<ObAudioWidgetCoreRequestResult> result = new CallResult<>();
        shop.requestFeature(ContentType.BOOK.getIntValue(), true, result);
        result.await();

        List<String> newArrivals = new ArrayList<>();
        for (AudioBookInfo item : result.body.getResult().getWidgets().get(0).getWidgets()) newArrivals.add(item.getTitle());
        assertEquals("New arrivals", result.body.getResult().getWidgets().get(0).getTitle());
        assertEquals(List.of("Saving for Tomorrow", "Counting Clouds"), newArrivals);
    }

    @Test
    public void categoriesAndPublishersOfBooks() throws Exception {
        CallResult<CategoryRequestResult> categories = new CallResult<>();
        shop.requestNewCategory(ContentType.BOOK, categories);
        CallResult<PublisherCategoryJson> publishers = new CallResult<>();
        shop.requestCategoryPublisher(ContentType.BOOK, publishers);
        categories.await();
        publishers.await();

        List<String> names = new ArrayList<>();
        for (CategoryWidgetInfo category : categories.body.getData().getWidgets()) names.add(category.getTitle());
        assertEquals(List.of("Business", "Fiction", "Kids"), names);
        assertEquals(3, publishers.body.getData().getWidgets().size());
    }

    @Test
    public void topChartFollowsItsLinksToTheRankedPaidBooks() throws Exception {
        CallResult<TopchartCategoriesMenuRequestResult> menu = new CallResult<>();
        shop.requestTopchartMenu(ContentType.BOOK, 0, 200, 0, menu);
        menu.await();
        CallResult<TopchartPaymentMenuRequestResult> payment = new CallResult<>();
        shop.requestTopchartMenuInfo(menu.body.getData().getWidgets().get(0).getLinkUrl(), payment);
        payment.await();
        assertEquals("Paid", payment.body.getData().getWidgets().get(0).getTitle());
        CallResult<TopchartWidgetJson> chart = new CallResult<>();
        shop.requestTopchartWidgetInfo(payment.body.getData().getWidgets().get(0).getLinkUrl(), 0, 3, chart);
        chart.await();

        List<String> titles = new ArrayList<>();
        for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo item : chart.body.getData().getWidgets()) titles.add(item.getTitle());
        assertEquals(List.of("Small Steps to Big Savings", "The Brave Little Lantern", "Harbour Lights"), titles);
    }

    @Test
    public void searchFindsTitlesOfEveryTypeAndPages() throws Exception {
        CallResult<SearchShopResult> result = new CallResult<>();
        shop.requestGetSearchShopInfoByType(ContentType.NONE, false, "saving", 1, 10, StorageUtil.folderName,
                UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), result);
        result.await();

        List<String> titles = new ArrayList<>();
        for (SearchShopWidgetInfo item : result.body.getData().getWidgets()) titles.add(item.getTitle());
        assertEquals(3, result.body.getData().getTotal());
        assertEquals(List.of("Small Steps to Big Savings (audio)", "Saving for Tomorrow"), titles);
    }

    @Test
    public void hiddenMatureItemsAreLeftOutOfSearch() throws Exception {
        CallResult<SearchShopResult> result = new CallResult<>();
        shop.requestGetSearchShopInfoByType(ContentType.BOOK, true, "train", 0, 10, StorageUtil.folderName, "", result);
        result.await();

        assertEquals(0, result.body.getData().getTotal());
    }

    @Test
    public void bookDetailByCode() throws Exception {
        CallResult<BookDetailInfoResult> result = new CallResult<>();
        shop.requestBookDetail("BK-1001", result);
        result.await();

        assertEquals("Small Steps to Big Savings", result.body.getData().getName());
    }

    @Test
    public void unknownItemReachesOnError() throws Exception {
        CallResult<BookDetailInfoResult> result = new CallResult<>();
        shop.requestBookDetail("NO-SUCH-BOOK", result);
        result.await();

        assertNull(result.body);
        assertEquals(404, result.error.getCode());
    }

    @Test
    public void backIssuesOfAMagazineNewestFirst() throws Exception {
        CallResult<DetailBackIssueResult> result = new CallResult<>();
        shop.requestBackIssue("MG-CITY", 0, 100, result);
        result.await();

        List<String> codes = new ArrayList<>();
        for (DetailBackIssueInfo issue : result.body.getData().getItems()) codes.add(issue.getCode());
        assertEquals(List.of("MG-CITY-2403", "MG-CITY-2402", "MG-CITY-2401"), codes);
    }

    @Test
    public void otherBooksOfTheAuthor() throws Exception {
        CallResult<DetailOtherIssueResult> result = new CallResult<>();
        shop.requestIssueByAuthor("BK-1001", 201, ContentType.BOOK, result);
        result.await();

        List<String> codes = new ArrayList<>();
        for (DetailOtherIssueInfo item : result.body.getData().getItems()) codes.add(item.getBookCode());
        assertEquals(List.of("NV-2002", "BK-1003"), codes);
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
