package melnevex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.libv3.ui.base.FragmentTabs;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Carrier billing as the price dialog runs it (AddToCartChecker drives PaymentFlow), against the
 * backend stand-in: the charge to the user's number asks for the OTP the operator sends by SMS,
 * the OTP confirms the payment and the magazine joins the library. The reader signs in through the
 * tab host's sign-in dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PaymentFlowTest {

    private final Steps steps = new Steps();
    private PaymentFlow flow;

    /** What the flow told the price dialog. */
    private static final class Steps implements PaymentFlow.PaymentFlowListener {
        boolean otpAsked;
        boolean paid;
        int stepsEnded;

        @Override
        public void onStart() {
            stepsEnded++;
        }

        @Override
        public void onCancel() {
            paid = true;
        }

        @Override
        public void onRedeemed() {
            otpAsked = true;
        }

        @Override
        public void onFinished() {
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Screens.signIn(Robolectric.buildActivity(FragmentTabs.class).setup().get(), "tester@example.com", "tester-pass");
        flow = new PaymentFlow(RuntimeEnvironment.getApplication());
        flow.setListener(steps);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the flow did not report back", done.getAsBoolean());
    }

    /** Charges the magazine issue to the number and returns the OTP the operator sent it. */
    private String chargeAndReadSms(String phone, String issue) throws InterruptedException {
        BackendServer.store().records("carrier_lines").add(phone);
        flow.startPayment(phone, PaymentFlow.operatorCode, issue);
        await(() -> steps.otpAsked && steps.stepsEnded == 1);
        String otp = null;
        for (JsonElement e : BackendServer.store().records("carrier_transactions")) {
            JsonObject sent = e.getAsJsonObject();
            if (phone.equals(sent.get("phone").getAsString())) otp = sent.get("otp").getAsString();
        }
        return otp;
    }

    @Test
    public void otpFromTheSmsPaysForTheIssue() throws Exception {
        String otp = chargeAndReadSms("0877777777", "MG-BYTE-2403");

        flow.cancelPayment(otp);
        await(() -> steps.paid);

        assertEquals("Payment complete.", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().userById(1002).getAsJsonArray("library").contains(new JsonPrimitive("MG-BYTE-2403")));
    }
}
