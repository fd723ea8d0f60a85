package com.dorvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvarix.referrer.S4MReferrerReceiver;
import com.dorvarix.sevices.ServiceConstants.EventKind;
import com.dorvarix.sevices.ServiceConstants.ServiceConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import config.AppConfig;
import network.session.RemoteDateChecker;
import response.CheckResponse;

/**
 * The session-analytics SDK against the stand-in's tracking service: the application starts the
 * tracker with the app's key, and the app's start reaches the service; an event tracked after the
 * tracker is set up reaches the service with the session's ids and the install referrer; the
 * status check tells whether tracking is on for an app.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    private static final String APP_KEY = "s4m-reader-app";

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void trackedEventReachesTheServiceWithTheReferrer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dnewsletter%26s4m_clicktoapp%3Dspring-campaign");
        new S4MReferrerReceiver().onReceive(context, install);

        forgetTracker();
        SessionTracker tracker = SessionTracker.getInstance(context);
        tracker.initialize(APP_KEY, ServiceConfig.EU, false, false, null);
        int before = BackendServer.store().records("tracking_events").size();
        HashMap<String, String> params = new HashMap<>();
        tracker.addReferrerInfo(params);
        params.put("ec", "read-now");
        tracker.trackEvent(EventKind.action, params);

        JsonObject fields = awaitRecord("tracking_events", before).getAsJsonObject("fields");
        assertEquals("action", fields.get("event").getAsString());
        assertEquals("read-now", fields.get("ec").getAsString());
        assertEquals("spring-campaign", fields.get("uc").getAsString());
    }

    @Test
    public void aReferrerWithAnEmptyParameterStillGivesItsId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // utm_content comes first and has no value.
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_content%3D%26s4m_clicktoapp%3Dsummer-campaign");
        new S4MReferrerReceiver().onReceive(context, install);

        forgetTracker();
        HashMap<String, String> params = new HashMap<>();
        SessionTracker.getInstance(context).addReferrerInfo(params);

        assertEquals("summer-campaign", params.get("uc"));
    }

    @Test
    public void theAppStartsTheTrackerAndItsStartReachesTheService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = SessionTracker.getInstance(app);
        assertEquals(app.getString(com.example.readerapp.R.string.session_tracker_api_key), tracker.getApiKey());
        int before = BackendServer.store().records("tracking_events").size();

        // What the tracking service the application started does on its first tick in front.
        tracker.onAppStart();

        JsonObject sent = awaitRecord("tracking_events", before);
        assertEquals(tracker.getApiKey(), sent.get("apiKey").getAsString());
        assertEquals("install", sent.getAsJsonObject("fields").get("event").getAsString());
    }

    @Test
    public void statusCheckTellsWhetherTrackingIsOn() {
        CheckResponse on = new RemoteDateChecker().fetchAndParse(false, APP_KEY, ServiceConfig.US);
        assertTrue(on.isSuccessful());
        assertTrue(on.isServiceEnabled());
        assertNotNull(on.getNextDate());

        CheckResponse paused = new RemoteDateChecker().fetchAndParse(false, "s4m-paused-app", ServiceConfig.US);
        assertFalse(paused.isServiceEnabled());
    }

    @Test
    public void unknownAppGetsNoStatusAndItsEventsAreRefused() {
        RemoteDateChecker checker = new RemoteDateChecker();
        assertNull(checker.fetchAndParse(false, "no-such-app", ServiceConfig.SG));

        HashMap<String, String> params = new HashMap<>();
        params.put("u", "user-7");
        int status = checker.dispatchEvent(false, com.dorvarix.sevices.ServiceConstants.EventType.USER_UPDATE, null,
                "no-such-app", ServiceConfig.SG, params);
        assertEquals(401, status);
    }

    /** The record of the list at this index, waiting while the tracker's queue sends it. */
    private static JsonObject awaitRecord(String list, int index) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            JsonArray records = BackendServer.store().records(list);
            if (records.size() > index) {
                return records.get(index).getAsJsonObject();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing reached " + list);
    }

    /**
     * A new start of the process: the tracker an earlier test's app started (with that app's
     * context) is dropped, as a phone starts with none.
     */
    private static void forgetTracker() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = SessionTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
