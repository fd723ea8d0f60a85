/*
 * Walks the catalog calls in the order the screens chain them. The package call yields a country
 * entry whose URLs lead to that country's catalog page and banners. A magazine code yields its
 * detail and the list of issues, and a book code and an audio code yield each other in cross-sale.
 * Every call returns through a CallResult awaited before its body is read.
 */
package melnevex.lib.ookbeeme.new_service;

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
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore;
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;

/**
 * The buffet store's catalog through ApiClient.getCatalogService(), as the discover and catalog
 * screens call it, against the backend stand-in and its data/catalog.json: the catalog package
 * leading to a country's catalog and banners, a magazine's detail and its issues, and the cross-sale
 * counterpart of a book and of an audio book.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogProductsTest {

    /**
     * Taken from the facade anew in each setUp, after AppConfig is initialised.
     */
    private CatalogService catalog;

    /**
     * The backend and AppConfig are set up before the catalog service is fetched, so the service
     * is built against a running server and a configured app.
     */
    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        catalog = ApiClient.getInstance().getCatalogService();
    }

    @Test
    public void thePackageLeadsToTheCountrysMagazinesAndBanners() throws Exception {
        CallResult<CatalogPackageCore> pack = new CallResult<>();
        // The package comes from AppConfig's previous package; both boolean flags are passed as
        // false.
        catalog.getCatalogPackage(AppConfig.getInstance().getPreviousPackage(), false, false, pack);
        // Only the first country in the package is used, and it must be the TH entry.
        CatalogInfo country = pack.await().body.getData().getList().get(0);
        assertEquals("TH", country.getCountryCode());

        CallResult<CatalogCore> page = new CallResult<>();
        // The catalog page is fetched by the URL the country entry carries, not by a path built
        // here.
        catalog.getCatalog(country.getItemResponseUrl(), page);
        List<String> magazines = new ArrayList<>();
        // Collects each magazine group's display text in the order the answer lists them.
        for (MagazineGroupInfo group : page.await().body.getData().getMagazineGroup()) magazines.add(group.getDisplayText());
        // The comparison is order-sensitive, so the groups must arrive in exactly this order.
        assertEquals(List.of("City Living", "Byte Monthly", "Morning Post"), magazines);

        CallResult<BannerCore> banners = new CallResult<>();
        // Banners are likewise fetched by the country entry's own banner URL.
        catalog.getBanners(country.getBannerResponseUrl(), banners);
        assertEquals(3, banners.await().body.getData().getList().size());
    }

    @Test
    public void aMagazinesDetailNamesItsLatestIssueAndItsIssuesAreListed() throws Exception {
        CallResult<MagazineDetailCore> detail = new CallResult<>();
        // The detail is asked for one issue code; its latest issue code names the newest issue,
        // here MG-CITY-2403.
        catalog.getMagazineDetail("MG-CITY-2401", ContentType.MAGAZINE.getIntValue(), "ME_102", detail);
        assertEquals("MG-CITY-2403", detail.await().body.getData().getLatestIssueCode());

        CallResult<ListMagazineIssueCore> issues = new CallResult<>();
        // Issues are listed by the magazine's code, "MG-CITY", without an issue suffix.
        catalog.getMagazineIssues("MG-CITY", issues);
        List<String> codes = new ArrayList<>();
        for (MagazineIssueInfo issue : issues.await().body.getData().getList()) codes.add(issue.getCode());
        // containsAll ignores order and allows further issues, so only these three codes must be
        // present.
        assertTrue(codes.containsAll(List.of("MG-CITY-2403", "MG-CITY-2402", "MG-CITY-2401")));
    }

    @Test
    public void aBookAndItsAudioBookAreEachOthersCrossSale() throws Exception {
        CallResult<CrossSaleCore> ofBook = new CallResult<>();
        // Both requests are made before either is awaited, so they may be in flight at once.
        catalog.getCrossSale("book", "BK-1001", ofBook);
        CallResult<CrossSaleCore> ofAudio = new CallResult<>();
        catalog.getCrossSale("audio", "AU-3001", ofAudio);

        // The book BK-1001 points to the audio book with id 5016.
        assertEquals(5016, ofBook.await().body.getData().getAudioCrossSaleInfo().getAudioId());
        // The audio code AU-3001 points back to the book BK-1001.
        assertEquals("BK-1001", ofAudio.await().body.getData().getBookCrossSaleInfo().getBookCode());
        // The request log shows the book's cross-sale was sent as a GET on a path under the app's
        // previous package.
        assertTrue(BackendServer.store().requests().contains("GET /app/" + AppConfig.getInstance().getPreviousPackage() + "/product/book/BK-1001/crosssale"));
    }
}
