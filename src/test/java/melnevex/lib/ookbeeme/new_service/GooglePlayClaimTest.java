package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonPrimitive;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.SettingsResponse;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.PaymentResultCore;

/**
 * The Google Play purchase claim as BuyActivity sends it after the store sheet (the facade's
 * setting service), against the backend stand-in: a receipt the test marks paid puts the book in
 * the library, and the user-library check then refuses a second purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayClaimTest {

    private static final String PURCHASE_DATA =
            "{\"orderId\":\"GPA.%s\",\"productId\":\"gp.bk-1005\",\"purchaseToken\":\"%s\"}";

    private AuthorInfo author;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        author = signIn.await().body.getData();
    }

    private CallResult<SettingsResponse> claim(String token) throws InterruptedException {
        CallResult<SettingsResponse> result = new CallResult<>();
        ApiClient.Instance.getInstance().getSettingService().requestGooglePlayOnePrice(author, "ob", "book.", "BK-1005",
                String.format(PURCHASE_DATA, token, token), "signature", result);
        return result.await();
    }

    @Test
    public void paidReceiptAddsTheBookAndBlocksASecondPurchase() throws Exception {
        BackendServer.store().records("playstore_paid").add("token-paid");

        CallResult<SettingsResponse> result = claim("token-paid");

        assertTrue(result.body.isSuccess());
        assertTrue(BackendServer.store().userById(1001).getAsJsonArray("library").contains(new JsonPrimitive("BK-1005")));
        CallResult<PaymentResultCore> check = new CallResult<>();
        NewObService.Companion.getInstance().getObUserLibraryAPI()
                .requestCanPurchaseProduct("BK-1005", "me/1001", "readerapp", author.getAccessToken(), check);
        check.await();
        assertFalse(check.body.getResult().isSuccess());
        assertEquals("already purchase", check.body.getResult().getMessage());
    }
}
