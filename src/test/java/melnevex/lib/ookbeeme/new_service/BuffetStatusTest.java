/*
 * Drives two buffet-related calls through the ApiClient facade. A signed-in buffet reader puts a
 * magazine issue into the library and then queries it. An ad-log body is sent, and the test checks
 * that its action is the one the backend recorded. Each call hands a CallResult, and await()
 * blocks the test thread until that call's answer has arrived.
 */
package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adslog.AdsLogBody;
import adslog.AdsLogResult;
import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import apimodel.IssueResult;
import playback.PlaybackResult;
import request.IssueMethod;
import result.BuffetStatusResult;

/**
 * The buffet checks the detail and store screens make through the facade, against the backend
 * stand-in: an issue of the offer taken into the library with the buffet plan and then asked for
 * (userService().requestIssue), and an ad event logged through getAnalyticService().sendAdsLog.
 */
@RunWith(RobolectricTestRunner.class)
public class BuffetStatusTest {

    /**
     * Each test starts the backend and initialises AppConfig with the test application before any
     * client is used.
     */
    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs in and returns the author the answer carries, with no check of the error field; a
     * failed sign-in surfaces as a NullPointerException on body.
     */
    private static AuthorInfo signIn(String email, String password) throws InterruptedException {
        CallResult<AuthResponse> answer = new CallResult<>();
        ApiClient.getInstance().getUserService().loginWithUsername(email, password, "robolectric-device", "Android",
                Collections.<String>emptyList(), answer);
        // await() returns the same CallResult, which is why body can be chained straight after it.
        return answer.await().body.getData();
    }

    @Test
    public void aReaderWithTheBuffetPlanTakesAnIssueOfTheOffer() throws Exception {
        AuthorInfo tester = signIn("tester@example.com", "tester-pass");
        CallResult<IssueResult> taken = new CallResult<>();
        // PUT takes the issue code into the library for this reader, with the content type given
        // as the magazine int value.
        ApiClient.getInstance().userService().requestIssue(tester, IssueMethod.PUT, "MG-BYTE-2402", ContentType.MAGAZINE.getIntValue(), taken);
        assertTrue(taken.await().body.getData().isSuccess());
        CallResult<IssueResult> asked = new CallResult<>();
        // any method but PUT asks (GET) whether the issue is in the library
        ApiClient.getInstance().userService().requestIssue(tester, IssueMethod.DELETE, "MG-BYTE-2402", ContentType.MAGAZINE.getIntValue(), asked);
        // The query is sent only after the PUT's await returned, so it sees the issue already
        // taken.
        assertTrue(asked.await().body.getData().isSuccess());
    }

    @Test
    public void anAdEventIsLogged() throws Exception {
        // Only issue code, ad type and action are set; any other fields of the log go as the
        // body's defaults.
        AdsLogBody log = new AdsLogBody();
        log.setIssueCode("BK-1003");
        log.setAdType("interstitial");
        log.setAction("extend");
        CallResult<AdsLogResult> result = new CallResult<>();
        // Folder name and API host are passed in with each call rather than read by the service
        // itself.
        ApiClient.getInstance().getAnalyticService().sendAdsLog(StorageUtil.FOLDER_NAME, StorageUtil.API_HOST, log, result);

        assertTrue(result.await().body.isSuccess());
        // get(0) takes the first record the backend stored under "ads_logs", so the check relies
        // on this log being the first there.
        assertEquals("extend", BackendServer.store().records("ads_logs").get(0).getAsJsonObject().get("action").getAsString());
    }
}
