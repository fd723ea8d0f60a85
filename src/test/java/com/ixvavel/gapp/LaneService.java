package com.ixvavel.gapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvavel.gapp.models.AuthToken;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import config.AppConfig;

/**
 * Test side of the lane service: starts the backend stand-in, hands the app its context and the
 * phone's device id (Robolectric has none), signs in through the app's ApiClient, and runs the
 * main looper (where Volley answers) until a job has finished.
 */
public final class LaneService {

    public static final String DEVICE = "gapp-robolectric-device";

    private LaneService() {
    }

    public static void start() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** Signs in as the app does; returns the error when the service refused. */
    public static VolleyError signIn(String email, String password) {
        final VolleyError[] error = new VolleyError[1];
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().loginAsync(email, password, new Response.Listener<AuthToken>() {
            @Override
            public void onResponse(AuthToken token) {
                done[0] = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error[0] = e;
                done[0] = true;
            }
        });
        runUntil("sign-in answered", () -> done[0]);
        return error[0];
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertTrue("timed out waiting: " + what, condition.getAsBoolean());
    }
}
