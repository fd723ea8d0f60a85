package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.ServiceUrls;
import melnevex.libv3.AppResources;
import melnevex.libv3.older.PurchaseFlow;

/**
 * The web payment page as PurchaseFlow opens it for a web or counter payment channel: the
 * provider's page ends by redirecting to the channel's result address, and the page hands the
 * outcome (paid or not, the invoice) back to the purchase that started it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyWebMainViewTest {

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
    }

    /** Opens the payment page and lets the provider redirect to the channel's result address. */
    private BuyWebMainView payAndRedirect(String result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyWebMainView.class)
                .putExtra(BuyWebMainView.KEY_URL, ServiceUrls.getCheckoutUrl())
                .putExtra(BuyWebMainView.KEY_CALLBACK_URL, PurchaseFlow.counterServiceCallbackUrl)
                .putExtra(BuyWebMainView.KEY_TYPE, PurchaseFlow.paymentTypeCard);
        BuyWebMainView page = Robolectric.buildActivity(BuyWebMainView.class, intent).setup().get();
        WebView webView = page.findViewById(AppResources.ViewIds.web_view);
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                PurchaseFlow.counterServiceCallbackUrl + "?" + result, null);
        return page;
    }

    @Test
    public void paidPageReturnsTheInvoiceToThePurchase() {
        BuyWebMainView page = payAndRedirect("result=success&message=Paid&inv=INV-7");

        ShadowActivity shadow = shadowOf(page);
        assertEquals(PurchaseFlow.paymentTypeCard, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(BuyWebMainView.KEY_PURCHASE_RESULT, false));
        assertEquals("INV-7", shadow.getResultIntent().getStringExtra(BuyWebMainView.KEY_INV));
        assertTrue(page.isFinishing());
    }

    @Test
    public void declinedPageReturnsAFailure() {
        BuyWebMainView page = payAndRedirect("result=fail&message=Declined&inv=INV-8");

        ShadowActivity shadow = shadowOf(page);
        assertFalse(shadow.getResultIntent().getBooleanExtra(BuyWebMainView.KEY_PURCHASE_RESULT, true));
        assertEquals("Declined", shadow.getResultIntent().getStringExtra(BuyWebMainView.KEY_PURCHASE_MESSAGE_RESULT));
    }
}
