/*
 * Drives the account flows through a live FragmentTabs and the BackendServer. Each test signs in
 * or registers through the real dialogs and waits while main-looper work runs. It then checks both
 * the server's recorded requests and stored users, and the UserSession2 singleton. setUp resets
 * the session to a guest and empties the pdpa preference, so each test starts signed out.
 * Server-side changes are undone in finally blocks, because the server keeps its data across
 * tests. madeAgain saves the tabs' state and builds a fresh activity from that bundle.
 */
package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import melnevex.libv3.ui.base.setting.RegisteredDevicesDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.listing.OBWebView;
import testing.Screens;
import testing.DeviceApplication;

/**
 * The account jobs from the tab host's sign-in dialog: a new reader registers with a gender, is
 * signed in and, not having consented to the current policy, is sent to the consent page once the
 * new session is stored; a signed-in reader renames the profile in the account settings; an
 * expired sign-in is refreshed and the device list's call made again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AccountJobsTest {

    /**
     * Kept next to tabs so that madeAgain can pause, save and stop this exact instance.
     */
    private ActivityController<FragmentTabs> controller;
    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        controller = Robolectric.buildActivity(FragmentTabs.class).setup();
        tabs = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Replaces any session an earlier test left with a guest one. UserSession2 is reached
        // through getInstance, so without this a signed-in reader would carry over between tests.
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        // Starts each test from the empty pdpa value, the same value
        // signingOutFromTheProfileLeavesAGuest expects after a sign-out.
        SharedPreferenceUtils.getInstance(tabs).setPdpa("");
    }

    private SignInDialog openSignIn() {
        tabs.showDialog(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog Robolectric recorded, cast to SignInDialog. A
        // ClassCastException here means the tab host showed some other dialog last.
        return (SignInDialog) ShadowDialog.getLatestDialog();
    }

    private void signIn(String email, String password) throws InterruptedException {
        Screens.signIn(tabs, email, password);
        // the account chain also stores the reader's package
        runDueUntil(() -> UserSession2.getInstance().getSession().getSession().getPackageInfo() != null);
    }

    /**
     * Polls for up to ten seconds of real time, idling the main looper and sleeping 5 ms between
     * polls, until an OBWebView start appears. Each poll consumes one started intent, so other
     * starts are dropped and only kept as text for the failure message.
     */
    private Intent awaitStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        List<String> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            Intent started = shadowOf(tabs.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && OBWebView.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            if (started != null) seen.add(String.valueOf(started));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        throw new AssertionError("no consent page; started " + seen);
    }

    @Test
    public void aNewReaderRegistersWithAGenderAndIsSignedIn() throws Exception {
        openSignIn();
        Screens.tapText("Sign in with email");
        Screens.tapText("No account yet? Register");
        Dialog form = ShadowDialog.getLatestDialog();
        // The register link replaces the latest dialog with the registration form. The instanceof
        // check guards the field lookups that follow.
        assertTrue(form instanceof RegisterDialog);
        ((EditText) form.findViewById(AppResources.ViewIds.firstNameInput)).setText("Mali");
        ((EditText) form.findViewById(AppResources.ViewIds.lastNameInput)).setText("Newreader");
        ((EditText) form.findViewById(AppResources.ViewIds.emailInput)).setText("mali@example.com");
        ((EditText) form.findViewById(AppResources.ViewIds.passwordInput)).setText("mali-pass-1");
        ((EditText) form.findViewById(AppResources.ViewIds.confirmPasswordInput)).setText("mali-pass-1");
        ((CheckBox) form.findViewById(AppResources.ViewIds.consentCheckBox)).setChecked(true);
        // The gender is picked by its visible label. The server is expected to store it as the
        // lowercase value female.
        Screens.tapText("Female");
        Screens.tap(form.findViewById(AppResources.ViewIds.registerButton));

        runDueUntil(() -> UserSession2.getInstance().getSession().isRegistered());
        assertTrue(BackendServer.store().requests().contains("POST /register"));
        assertEquals("female", BackendServer.store().userByName("mali@example.com").get("gender").getAsString());
        // The numeric id the server assigned must match the one in the client's stored token. This
        // ties the signed-in session to the new account rather than the guest.
        int id = BackendServer.store().userByName("mali@example.com").get("melnevexNumericId").getAsInt();
        assertEquals(id, UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId());
        // the consent check is for the new reader, once that session is stored
        awaitStartedActivity();
        // The consent check URL carries the new reader's id. That shows it ran after the new
        // session was stored, not with the guest's.
        assertTrue(BackendServer.store().requests().contains("GET /YOUR_CONSENT_APP_ID/consent/" + id + "/check"));
    }

    @Test
    public void theProfileSavesANewName() throws Exception {
        signIn("reader@example.com", "reader-pass");
        // the sign-in's consent check answered (its page started), as a reader sees it before opening the drawer
        awaitStartedActivity();
        // the drawer header's account row opens the profile
        Screens.openDrawer(tabs);
        Screens.tap(tabs.findViewById(melnevex.libv3.R.id.W9));
        // Idles 500 ms of simulated time so the profile dialog's fragment transaction commits
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UserProfileDialog profileDialog = (UserProfileDialog) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        assertNotNull(profileDialog);
        Screens.tap(profileDialog.getView().findViewById(melnevex.libv3.R.id.iv_setting));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The settings page is a child of the profile dialog, so it is found in the dialog's child
        // fragment manager, not the activity's.
        UserProfileSettingFragment profile = (UserProfileSettingFragment) profileDialog.getChildFragmentManager()
                .findFragmentByTag("USER_PROFILE_SETTING_FRAGMENT_TAG");
        assertNotNull(profile);
        ((EditText) profile.getView().findViewById(com.example.readerapp.R.id.profile_setting_first_name)).setText("Anong");
        ((EditText) profile.getView().findViewById(com.example.readerapp.R.id.profile_setting_last_name)).setText("Readwell");
        Screens.tap(profile.getView().findViewById(com.example.readerapp.R.id.profile_setting_save));

        String saved = tabs.getString(com.example.readerapp.R.string.profile_setting_saved);
        // The finally block puts back the last name of user 1001 even if a wait or assertion
        // fails. User 1001 is the account the PATCH request above targets.
        try {
            runDueUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(BackendServer.store().requests().contains("PATCH /melnevex/1001/profile"));
            assertEquals("Readwell", BackendServer.store().userById(1001).get("lastName").getAsString());
            // The client's cached profile must hold the new last name as well, not only the
            // server's record.
            assertEquals("Readwell", UserSession2.getInstance().getSession().getSession().getProfileDetail().getLastName());
        } finally {
            // the stand-in runs on for the other tests: the reader's name as it was
            BackendServer.store().userById(1001).addProperty("lastName", "Reader");
        }
    }

    @Test
    public void anExpiredSignInIsRefreshedAndTheDeviceListLoadedAgain() throws Exception {
        // the stand-in's sign-ins last five seconds: the reader's has run out by the time the devices are asked for
        int lifetime = BackendServer.store().tokenLifetimeSeconds();
        BackendServer.store().setTokenLifetimeSeconds(5);
        try {
            signIn("reader@example.com", "reader-pass");
            // Waits in real time until the token has expired before opening the devices row. The
            // device list call therefore meets an expired token and has to go through the refresh.
            runDueUntil(() -> UserSession2.getInstance().getSession().getSession().getToken().isExpired());
            UserProfileDialog profileDialog = Screens.openProfileMenuRow(tabs, com.example.readerapp.R.string.profile_menu_devices);

            RegisteredDevicesDialog devices = (RegisteredDevicesDialog) profileDialog.getChildFragmentManager().findFragmentByTag("device_manage_from_profile");
            ListView list = devices.getView().findViewById(AppResources.ViewIds.registered_devices_list);
            // The list is expected to show two devices. That count is reached only after the
            // refresh and the repeated call, so without the retry this wait would time out.
            runDueUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertTrue(BackendServer.store().requests().contains("POST /meauth/refresh"));
            assertFalse(UserSession2.getInstance().getSession().getSession().getToken().isExpired());
        } finally {
            // Restores the lifetime read before the change, since the server's settings outlive
            // this test.
            BackendServer.store().setTokenLifetimeSeconds(lifetime);
        }
    }

    @Test
    public void signingOutFromTheProfileLeavesAGuest() throws Exception {
        signIn("reader@example.com", "reader-pass");
        awaitStartedActivity();
        Screens.openDrawer(tabs);
        Screens.tap(tabs.findViewById(melnevex.libv3.R.id.W9));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UserProfileDialog profileDialog = (UserProfileDialog) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        assertNotNull(profileDialog);
        Screens.tap(profileDialog.getView().findViewById(melnevex.libv3.R.id.fl_logout));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserSession2.getInstance().getSession().isRegistered());
        assertEquals("", SharedPreferenceUtils.getInstance(tabs).getPdpa());
        assertFalse(profileDialog.isAdded());
    }

    @Test
    public void theProfileIsShownAgainWhenThePhoneMakesTheAppAgain() throws Exception {
        signIn("reader@example.com", "reader-pass");
        awaitStartedActivity();
        Screens.openDrawer(tabs);
        Screens.tap(tabs.findViewById(melnevex.libv3.R.id.W9));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG"));

        // the phone ends the app in the background and makes the tabs again from their saved state
        ActivityController<FragmentTabs> again = madeAgain(controller);
        UserProfileDialog profileDialog = (UserProfileDialog) again.get().getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        // The restored dialog fragment must show its dialog again, not merely be re-added to the
        // manager.
        assertTrue(profileDialog.getDialog().isShowing());
        assertTrue(profileDialog.getView().findViewById(melnevex.libv3.R.id.fl_logout).isShown());

        // the same with the profile open as the settings' Account page
        profileDialog.dismiss();
        // The account settings page hosts UserProfileDialog as an embedded child of
        // QuickSettingFragment. The second madeAgain checks that this embedded form is restored
        // too.
        SettingHolder.getInstance().getTabHost().openSettings(again.get().getString(melnevex.libv3.R.string.setting_account));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        again = madeAgain(again);
        Fragment settings = again.get().getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        // The account page must come back in setting_full_container as a UserProfileDialog with
        // its views shown.
        Fragment account = settings.getChildFragmentManager().findFragmentById(melnevex.libv3.R.id.setting_full_container);
        assertTrue(account instanceof UserProfileDialog);
        assertTrue(account.getView().findViewById(melnevex.libv3.R.id.fl_logout).isShown());
    }

    /** The app ended in the background while these tabs showed, and made again from their saved state. */
    private static ActivityController<FragmentTabs> madeAgain(ActivityController<FragmentTabs> shown) {
        Bundle saved = new Bundle();
        // Pause, save and stop are the calls an activity gets before it goes to the background.
        // setup(saved) on a new controller then recreates the activity and its fragments from that
        // bundle instead of starting them fresh.
        shown.pause().saveInstanceState(saved).stop();
        ActivityController<FragmentTabs> again = Robolectric.buildActivity(FragmentTabs.class).setup(saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return again;
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefusedAndNobodySignsIn() throws Exception {
        SignInDialog signIn = openSignIn();
        Screens.tap(signIn.findViewById(AppResources.ViewIds.nextLink));
        Screens.tap(signIn.findViewById(AppResources.ViewIds.forgotPasswordLink));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(AppResources.ViewIds.firstNameInput)).setText("Anong");
        ((EditText) form.findViewById(AppResources.ViewIds.lastNameInput)).setText("Again");
        ((EditText) form.findViewById(AppResources.ViewIds.emailInput)).setText("reader@example.com");
        ((EditText) form.findViewById(AppResources.ViewIds.passwordInput)).setText("other-pass-1");
        ((EditText) form.findViewById(AppResources.ViewIds.confirmPasswordInput)).setText("other-pass-1");
        ((CheckBox) form.findViewById(AppResources.ViewIds.consentCheckBox)).setChecked(true);
        Screens.tap(form.findViewById(AppResources.ViewIds.registerButton));

        // String.valueOf keeps the check from throwing while no toast has been shown yet.
        runDueUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already registered"));
        assertFalse(UserSession2.getInstance().getSession().isRegistered());
        // The stored password is still the original, so the refused registration did not overwrite
        // the existing account.
        assertEquals("reader-pass", BackendServer.store().userByName("reader@example.com").get("password").getAsString());
    }
}
