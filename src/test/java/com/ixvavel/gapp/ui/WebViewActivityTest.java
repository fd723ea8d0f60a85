/*
 * Drives the store page screen through its web view client and dialogs. Before each test the lane
 * service is started and signed in, and the screen is built on the store URL. The helpers then
 * chain in a fixed order: follow a link, read the transaction from the SMS confirm dialog, accept
 * it, and wait for the code result dialog. Every helper reads whichever dialog was shown last. The
 * tests judge the outcome from the backend store's request log, whose entries look like "POST
 * /api/codes/LANEGIFT4/activate", and from the screen's finishing state and result intent.
 */
package com.ixvavel.gapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.LaneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.telephony.SmsManager;

import backend.BackendServer;
import testing.Screens;

/**
 * The store page in the lane reader's web screen: a code link on the page is redeemed, and an SMS
 * purchase is redeemed once the shop reports the transaction paid; an unpaid one redeems nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Built again in setUp for every test, so no test sees another test's screen.
     */
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // The service is started before signing in, and both happen before the screen is built.
        LaneService.start();
        LaneService.signIn("tester@example.com", "tester-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The page to show is passed as the "url" extra.
        intent.putExtra("url", "http://app.example/store/");
        // setup() takes the activity through create, start and resume, so the web view and its
        // client exist before they are looked up.
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(AppResources.Id.webview);
    }

    /** Follows a link of the page, as the web view does when the user taps it. */
    private void follow(String url) {
        // The client must answer true, meaning it handled the link itself instead of letting the
        // web view load it. A false answer fails the test here.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    /** Follows the page's SMS purchase link; returns the transaction the send dialog offers. */
    private String offerSms() {
        // The permission is granted before the link is followed. After that, the newest dialog is
        // expected to be the send confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        follow("sms:4567&body=LANE BUY");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message must contain "LANE BUY/" followed by word characters, and that run is the
        // transaction. For example, a message holding "LANE BUY/ab12" yields "ab12".
        Matcher m = Pattern.compile("LANE BUY/(\\w+)").matcher(shadowOf(confirm).getMessage());
        assertTrue(m.find());
        return m.group(1);
    }

    /** Accepts the send dialog; the SMS goes out with the transaction. */
    private void sendSms(String transaction) {
        // Expects the confirm dialog from offerSms to still be the newest one, so nothing else may
        // show a dialog in between.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Screens.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs the work posted by the tap before the sent SMS is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The number comes from the link. The text is the link's body plus "/" and the
        // transaction.
        assertEquals("4567", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("LANE BUY/" + transaction, sms.getLastSentTextMessageParams().getText());
    }

    /**
     * A one-element array is used because the anonymous listener can only capture a final local,
     * but it still needs to write a result. The flag turns true on the first finished request of
     * any kind and never resets. For that reason it must be registered before the work it watches.
     */
    private static boolean[] watchRequests() {
        final boolean[] finished = new boolean[1];
        ApiClient.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished[0] = true;
            }
        });
        return finished;
    }

    /**
     * False when there is no dialog or the newest dialog has no title. True only for the title
     * "Lexora - " followed by the code result title string.
     */
    private boolean resultShown() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest != null && shadowOf(latest).getTitle() != null
                && shadowOf(latest).getTitle().toString().equals("Lexora - " + activity.getString(AppResources.StringRes.code_result_title));
    }

    private void acceptResult() {
        // The result dialog appears only after the redemption request has been answered, so this
        // waits for it before tapping OK and then runs the main looper's queued work.
        LaneService.runUntil("code result shown", this::resultShown);
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCodeLinkIsRedeemedAndItsLaneOpened() {
        follow("lane://code/LANEGIFT3");
        acceptResult();

        // Accepting the result finishes the screen with RESULT_OK and returns the lane URL in its
        // "url" extra. It also starts an activity whose data is that same URL.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = shadowOf(activity).getResultIntent().getStringExtra("url");
        assertTrue(url.endsWith("/lanes/GL-0001/"));
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPaidSmsPurchaseRedeemsTheCodeItBought() {
        // The transaction is known only from the dialog, so the offer comes first. The paid record
        // is added before sending so that a status check made after the send finds it.
        String transaction = offerSms();
        // the shop's side: the operator reports the transaction paid with the code it bought
        JsonObject paid = new JsonObject();
        paid.addProperty("trans_id", transaction);
        paid.addProperty("code", "LANEGIFT4");
        BackendServer.store().records("lane_sms_payments").add(paid);

        sendSms(transaction);
        acceptResult();

        assertTrue(BackendServer.store().requests().contains("POST /api/codes/LANEGIFT4/activate"));
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("url").endsWith("/lanes/GL-0001/"));
    }

    @Test
    public void anUnpaidSmsPurchaseRedeemsNothing() {
        // Registered before anything is offered, so a request finishing at any later point sets
        // the flag.
        boolean[] polled = watchRequests();
        String transaction = offerSms();
        // A baseline count, so activations made before the send do not count against the test.
        int activations = activations();

        sendSms(transaction);
        // The first finished request counts as the status poll. The log check below confirms that
        // the GET of sms.php was made.
        LaneService.runUntil("status polled", () -> polled[0]);

        assertTrue(BackendServer.store().requests().contains("GET /store/sms.php"));
        assertEquals(activations, activations());
        assertFalse(resultShown());
        assertFalse(activity.isFinishing());
    }

    /**
     * Counts every log entry starting with "POST /api/codes/", whatever the code. A log holding
     * one activate POST and one GET counts 1.
     */
    private static int activations() {
        int n = 0;
        for (String request : BackendServer.store().requests()) {
            if (request.startsWith("POST /api/codes/")) n++;
        }
        return n;
    }
}
