package melnevex.libv3.ui.skilllane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runUntil;
import static testing.Screens.shownTexts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import android.Manifest;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.LibResources;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.R;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.dialog.SignInDialogTest;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.listing.OBWebView;
import melnevex.libv3.utilities.DeepLinkHandler;
import testing.Screens;
import testing.DeviceApplication;

/**
 * Learning a course from its page: the Learn button asks the course partner whether the reader
 * has an account there that consented, then a free course is redeemed into the library and a
 * paid one offers its price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SkillLaneLearnTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() throws InterruptedException {
        BackendServer.start();
        // The host's part: storage is there and the reader granted the app all-files access.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeCourseIsRedeemedAndPaidOneOffersItsPrice() throws InterruptedException {
        signIn("learner@example.com", "learner-pass");

        // The free course: Learn redeems it into the library, and the page offers its lessons
        // (from the course's page alone, the library not opened before).
        SkillLaneDetailActivity free = openCourse("SL-502", "Writing a short story");
        assertTrue(shownTexts(free.getWindow().getDecorView()).contains(free.getString(LibResources.StringIds.get_free)));
        Screens.tap(free.findViewById(AppResources.ViewIds.learn_button));
        runUntil(() -> shownTexts(free.getWindow().getDecorView()).contains(free.getString(LibResources.StringIds.start_learning)));
        assertTrue(BackendServer.store().requests().contains("GET /app/" + StorageUtil.folderName + "/user/1003/skilllane/course/SL-502/redeem/free"));
        assertTrue(BackendServer.store().records("skilllane_enrolments").toString().contains("{\"userId\":1003,\"courseId\":\"SL-502\"}"));

        // The paid course shows its price; once the reader allows the course partner, Learn offers
        // it for sale with the purchase options the shop serves for it.
        SkillLaneDetailActivity paid = openCourse("SL-501", "Speed reading in seven days");
        assertTrue(shownTexts(paid.getWindow().getDecorView()).toString(), shownTexts(paid.getWindow().getDecorView()).contains(
                paid.getString(LibResources.StringIds.price_prefix) + "199" + paid.getString(LibResources.StringIds.price_suffix)));
        while (shadowOf(paid).getNextStartedActivity() != null) {
            // screens the free course opened
        }
        Screens.tap(paid.findViewById(AppResources.ViewIds.learn_button));
        Intent permission = nextStarted(paid);
        assertEquals(SkillLanePermissionActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(SkillLanePermissionActivity.class, permission).setup();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(AppResources.ViewIds.confirm_button));
        Screens.tap(paid.findViewById(AppResources.ViewIds.learn_button));
        runUntil(() -> priceDialog(paid) != null && shownTexts(priceDialog(paid).getWindow().getDecorView())
                .contains(paid.getString(AppResources.StringIds.label_single_issue)));
        assertTrue(shownTexts(priceDialog(paid).getWindow().getDecorView()).contains("Speed reading in seven days"));
        assertTrue(BackendServer.store().requests().contains("GET /app/" + StorageUtil.folderName + "/skilllane/SL-501/purchaseoptions"));
    }

    @Test
    public void aReaderNewToTheCoursePartnerConnectsAndConsents() throws InterruptedException {
        signIn("newcomer@example.com", "newcomer-pass");

        SkillLaneDetailActivity page = openCourse("SL-502", "Writing a short story");
        Screens.tap(page.findViewById(AppResources.ViewIds.learn_button));
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(AppResources.ViewIds.consent_message) != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        Screens.tap(consent.findViewById(AppResources.ViewIds.confirm_button));
        runUntil(() -> BackendServer.store().requests().contains("PATCH /api/Skilllane/users/1004/consent"));

        assertTrue(BackendServer.store().requests().contains("POST /api/Skilllane/users/1004"));
        assertTrue(BackendServer.store().records("skilllane_users").toString().contains("{\"userId\":1004,\"consent\":true}"));
    }

    private static Dialog priceDialog(SkillLaneDetailActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog();
        }
        return null;
    }

    private void signIn(String email, String password) throws InterruptedException {
        Screens.signIn(tabs, email, password);
    }

    /** Opens a course as its course link does, and waits for its page to show the course. */
    private SkillLaneDetailActivity openCourse(String id, String name) throws InterruptedException {
        String course = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/skilllane/course/" + id;
        DeepLinkHandler.openLink("melnevex://navigate?hint=skilllane&url=" + android.net.Uri.encode(course), null, null, 0, tabs, 0, false);
        Intent opened = nextStarted(tabs);
        SkillLaneDetailActivity page = Robolectric.buildActivity(SkillLaneDetailActivity.class, opened).setup().get();
        runUntil(() -> shownTexts(page.getWindow().getDecorView()).contains(name));
        return page;
    }

    /**
     * The next activity the app starts, past the privacy policy's consent page that the sign-in
     * opens for a reader who has not consented to the policy yet.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && !OBWebView.class.getName().equals(started.getComponent().getClassName())) next[0] = started;
            return next[0] != null;
        });
        return next[0];
    }
}
