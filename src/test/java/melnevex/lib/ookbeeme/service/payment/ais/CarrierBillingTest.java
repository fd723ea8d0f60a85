package melnevex.lib.ookbeeme.service.payment.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;

/**
 * Carrier billing as PaymentFlow runs it (the facade's payment service), against the backend
 * stand-in: the operator declines a number it can't charge, and for a number it can it sends an
 * OTP; a wrong OTP leaves the charge open and the right one pays and adds the novel to the
 * library.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierBillingTest {

    private AisPurchaseService payments;
    private AuthorInfo author;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.Instance.getInstance().getUserService().loginWithUsername("tester@example.com", "tester-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        author = signIn.await().body.getData();
        UserSession2.getInstance().loginUser(new UserSession("tester@example.com"), author, false);
        payments = ApiClient.Instance.getInstance().getPaymentService();
    }

    @Test
    public void numberTheOperatorCannotChargeIsDeclined() throws Exception {
        CallResult<AisChargeRequest> charge = new CallResult<>();
        payments.requestPurchaseByPhone("NV-2002", author.getMelnevexNumericId(), "0811111111", charge);
        charge.await();

        assertFalse(charge.body.getData().isSuccessful());
    }

    @Test
    public void chargeIsPaidWithTheOtpTheOperatorSent() throws Exception {
        BackendServer.store().records("carrier_lines").add("0899999999");
        CallResult<AisChargeRequest> charge = new CallResult<>();
        payments.requestPurchaseByPhone("NV-2002", author.getMelnevexNumericId(), "0899999999", charge);
        String transaction = charge.await().body.getData().getTransactionId();
        String otp = null;
        for (JsonElement e : BackendServer.store().records("carrier_transactions")) {
            JsonObject sent = e.getAsJsonObject();
            if (transaction.equals(sent.get("transactionId").getAsString())) otp = sent.get("otp").getAsString();
        }

        CallResult<AisChargeRequest> wrong = new CallResult<>();
        payments.confirmOtp(transaction, "otp" + otp, wrong);
        assertFalse(wrong.await().body.getData().isSuccessful());

        CallResult<AisChargeRequest> right = new CallResult<>();
        payments.confirmOtp(transaction, otp, right);
        assertTrue(right.await().body.getData().isSuccessful());
        assertEquals("Payment complete.", right.body.getData().getMessage());
        assertTrue(BackendServer.store().userById(1002).getAsJsonArray("library").contains(new JsonPrimitive("NV-2002")));
    }
}
