package melnevex.libv3.servicev4.pdpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.listing.OBWebView;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Privacy consent as sign-in runs it, from the tab host's sign-in dialog: for a user who
 * has not consented to the current policy, the check fetches a cross-app token and opens the
 * consent page in the app's web view, storing the version the page is for; a user who consented
 * to the current version, with that version stored, is not asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PDPATest {

    private FragmentTabs tabs;
    private Intent consentPage;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
    }

    /** Whether the app has opened the consent page (kept in consentPage). */
    private boolean consentPageShown() {
        Intent started;
        while ((started = shadowOf(tabs.getApplication()).getNextStartedActivity()) != null) {
            if (OBWebView.class.getName().equals(started.getComponent().getClassName())) consentPage = started;
        }
        return consentPage != null;
    }

    @Test
    public void aUserWithoutConsentGetsTheConsentPageAndOneWhoConsentedIsNotAsked() throws Exception {
        Screens.signIn(tabs, "tester@example.com", "tester-pass");
        Screens.runUntil(this::consentPageShown);

        assertTrue(consentPage.getStringExtra("url").contains("/crossapp?token="));
        assertEquals("3", SharedPreferenceUtils.getInstance(tabs).getPdpa());
        assertTrue(BackendServer.store().requests().contains("POST /auth/crossapp/requesttoken"));

        // The reader consented to the current version, which the app now has stored.
        consentPage = null;
        int versionChecks = versionChecks();
        Screens.signIn(tabs, "reader@example.com", "reader-pass");
        Screens.runUntil(() -> versionChecks() > versionChecks);
        Screens.idleFor(1_000);

        assertFalse(consentPageShown());
    }

    /** How often the app has asked the stand-in for the current policy version. */
    private static int versionChecks() {
        return Collections.frequency(BackendServer.store().requests(), "GET /YOUR_CONSENT_APP_ID/consent/currentversion");
    }
}
