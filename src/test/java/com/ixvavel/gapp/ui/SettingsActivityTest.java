package com.ixvavel.gapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.LaneService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import testing.Screens;

/**
 * The lane reader's settings screen, its own launcher: the signed-in account it shows, redeeming a
 * code and signing out, against the backend stand-in; then the refusals they handle (a wrong
 * password, an unknown code).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        LaneService.start();
    }

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The list may have no rows right after setup, so taps must wait until at least one row
        // exists.
        LaneService.runUntil("preferences listed", () -> activity.getListView().getCount() > 0);
        return activity;
    }

    /** Taps the row of a preference, as the user does. */
    private static void tap(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Scans adapter positions for a Preference with this key and clicks that position. Rows
        // that are not preferences, such as category headers, are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list, i, adapter.getItemId(i));
                return;
            }
        }
        // Fails the test when no row has this key, instead of silently tapping nothing.
        throw new AssertionError("no row " + key);
    }

    private static void redeem(SettingsActivity activity, String code) {
        tap(activity, "pref_redeem");
        // The input dialog opened by the tap is the latest alert dialog at this point.
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(AppResources.Id.INPUT_TEXT)).setText(code);
        Screens.tap(input.getButton(DialogInterface.BUTTON_POSITIVE));
        // The "Loading" progress dialog shown while the code is checked is an AlertDialog too.
        LaneService.runUntil("code answered", () -> ShadowAlertDialog.getLatestAlertDialog() != input
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    /**
     * True when at least one record in the list has the field equal to the value.
     */
    private static boolean recorded(String list, String field, String value) {
        return count(list, field, value) > 0;
    }

    private static int count(String list, String field, String value) {
        int n = 0;
        for (JsonElement e : BackendServer.store().records(list)) {
            JsonObject record = e.getAsJsonObject();
            // Records without the field are skipped, and values are compared as strings.
            if (record.has(field) && value.equals(record.get(field).getAsString())) n++;
        }
        return n;
    }

    @Test
    public void theSignedInAccountIsShown() {
        // signIn returns null when the service accepted the credentials.
        assertNull(LaneService.signIn("reader@example.com", "reader-pass"));

        Preference account = open().findPreference("pref_account");

        assertEquals("Anong Reader", account.getTitle().toString());
        assertEquals("reader@example.com", account.getSummary().toString());
        // Signing in registers this device, as a record under the id set in LaneService.start.
        assertTrue(recorded("lane_devices", "device_id", LaneService.DEVICE));
    }

    @Test
    public void redeemingACodeGrantsItsLane() {
        LaneService.signIn("tester@example.com", "tester-pass");
        SettingsActivity activity = open();

        redeem(activity, "LANEGIFT2");

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The result dialog names the lane the code granted, here GL-0001, titled "Garden Lanes".
        assertEquals("Garden Lanes", shadowOf(result).getMessage().toString());
        assertTrue(recorded("lane_codes_used", "code", "LANEGIFT2"));
        assertTrue(recorded("lane_permissions", "isbn", "GL-0001"));
    }

    @Test
    public void signingOutDeregistersTheDeviceAndClearsTheSession() {
        LaneService.signIn("tester@example.com", "tester-pass");
        SettingsActivity activity = open();
        // Counted before signing out, because more than one record may already carry this device
        // id; the check below expects exactly one fewer.
        int registered = count("lane_devices", "device_id", LaneService.DEVICE);

        tap(activity, "pref_logout");
        // The screen finishes once sign-out has been answered.
        LaneService.runUntil("signed out", activity::isFinishing);

        // Sign-out must remove both the token and the account name from these preferences.
        SharedPreferences prefs = activity.getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
        assertNull(prefs.getString("access_token", null));
        assertNull(prefs.getString("account_name", null));
        assertTrue(BackendServer.store().requests().contains("DELETE /api/devices/" + LaneService.DEVICE));
        assertEquals(registered - 1, count("lane_devices", "device_id", LaneService.DEVICE));
    }

    @Test
    public void signingOutWhileTheScreenIsHiddenStillClearsTheSession() {
        LaneService.signIn("tester@example.com", "tester-pass");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        LaneService.runUntil("preferences listed", () -> activity.getListView().getCount() > 0);

        tap(activity, "pref_logout");
        // The user leaves the screen before the service answers.
        controller.pause().stop();
        // Even after pause and stop, the answer must still clear the session and finish the
        // screen.
        LaneService.runUntil("signed out", activity::isFinishing);

        SharedPreferences prefs = activity.getSharedPreferences("ixvavel", Context.MODE_PRIVATE);
        assertNull(prefs.getString("access_token", null));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        VolleyError error = LaneService.signIn("reader@example.com", "not-the-password");

        assertNotNull(error);
        // The refusal arrives as the error, carrying status 401 from the service.
        assertEquals(401, error.networkResponse.statusCode);
        // With no session, the account row shows an empty title.
        assertEquals("", open().findPreference("pref_account").getTitle().toString());
    }

    @Test
    public void anUnknownCodeIsRefused() {
        LaneService.signIn("reader@example.com", "reader-pass");
        SettingsActivity activity = open();

        redeem(activity, "NOSUCHCODE");

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The result dialog shows the app's invalid-code message, read from resources, so the text
        // is not copied into the test.
        assertEquals(activity.getString(com.ixvavel.gapp.R.string.invalid_code_message), shadowOf(result).getMessage().toString());
    }
}
