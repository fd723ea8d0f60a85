/*
 * Takes PurchaseOptionsAPI and PriceAPI from the NewAlacarteClientService singleton, makes one
 * call per test and blocks on the CallResult until the parsed model arrives. Each test checks
 * fields of the parsed data and, for two of them, the request line recorded by the test backend.
 * setUp starts the backend and initialises AppConfig before the client is fetched, because the
 * facade is read only after both.
 */
package melnevex.libv3.servicev4.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.newservice.PurchaseOptionsAPI;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountExceptionItemInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult;

/**
 * The price options the price dialog loads for an item (PurchaseOptionsServiceManager through
 * the facade's PurchaseOptionsAPI) and the cart's discount prices (ShoppingCartDialog through
 * PriceAPI), against the backend stand-in: a book's Google Play and web options, a magazine's
 * subscriptions, and the cart's items with a discount code.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOptionsTest {

    private PurchaseOptionsAPI options;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Fetched once per test, after the backend and AppConfig are ready.
        options = NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI();
    }

    @Test
    public void bookIsSoldOnGooglePlayAndByEachWebMethod() throws Exception {
        CallResult<PurchaseOptionsCore> result = new CallResult<>();
        // "readerapp" becomes the app segment of the path asserted at the end; the fourth argument
        // is passed as null.
        options.requestGetBookPurchaseOptions("BK-1002", "readerapp", null, result);
        result.await();

        assertEquals("gp.bk-1002", result.body.getData().getGooglePurchaseInfo().getProductId());
        // This book has no free option, so the free-purchase entry parses as null.
        assertNull(result.body.getData().getFreePurchaseInfo());
        List<String> methods = new ArrayList<>();
        for (OthersPurchaseInfo other : result.body.getData().getListOthersPurchaseInfos()) {
            methods.add(other.getMethod());
            // Every non-Google option of this book costs 249.0; the float is compared with a 0.001
            // tolerance.
            assertEquals(249.0f, other.getPrice(), 0.001f);
        }
        // The order matters: credit card, then MP, then an entry whose method is an empty string.
        assertEquals(List.of("CC", "MP", ""), methods);
        assertTrue(BackendServer.store().requests().contains("GET /app/readerapp/book/BK-1002/purchaseoptions"));
    }

    @Test
    public void magazineHasItsSubscriptions() throws Exception {
        CallResult<PurchaseSubscriptionOptionsCore> result = new CallResult<>();
        options.requestGetMagazineSubscriptionOptions("MG-CITY", "readerapp", null, result);
        result.await();

        assertEquals(2, result.body.getData().getListGooglePurchaseInfos().size());
        // Index 3 means the fourth non-Google subscription, which covers 12 issues.
        assertEquals(12, result.body.getData().getListOthersPurchaseInfos().get(3).getIssueAmount());
    }

    @Test
    public void cartWithADiscountCodeIsPricedItemByItem() throws Exception {
        // Each item gives a code, a type and a payment method, one per cart line.
        List<DiscountPurchaseItemInfo> items = List.of(
                new DiscountPurchaseItemInfo("BK-1001", "Book", "CC"),
                new DiscountPurchaseItemInfo("BK-1004", "Book", "MP"));
        CallResult<DiscountPaymentRespondResult> result = new CallResult<>();
        NewAlacarteClientService.Companion.getInstance().getPriceAPI()
                .requestPriceDiscount("android", "1001", Collections.singletonList("CARD20"), items, 408f, result);
        result.await();

        DiscountInfo discount = result.body.getData();
        assertTrue(discount.isSuccess());
        List<String> codes = new ArrayList<>();
        // Codes are gathered from the priced items first and then from the exception items. The
        // expected list therefore holds when BK-1001 comes back priced or both come back priced,
        // but not when BK-1001 comes back only as an exception.
        for (DiscountPurchaseItemInfo item : discount.getPurchaseItemsInfoList()) codes.add(item.getPurchaseCode());
        for (DiscountExceptionItemInfo item : discount.getDiscountExceptionItemInfoList()) codes.add(item.getPurchaseCode());
        assertEquals(List.of("BK-1001", "BK-1004"), codes);
        // The discount path uses StorageUtil.folderName as its app segment.
        assertTrue(BackendServer.store().requests().contains("POST /app/" + StorageUtil.folderName + "/price/discount"));
    }
}
