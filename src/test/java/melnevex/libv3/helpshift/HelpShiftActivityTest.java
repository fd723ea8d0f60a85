/*
 * Drives HelpShiftActivity's support report form with BackendServer running and a guest session
 * logged in. fill types every form field, taps submit and idles the looper. With a valid email the
 * activity adds SupportReportFragment under its class name; with an invalid one no fragment
 * appears and a toast is shown. Sending from the review fragment adds a record to support_reports
 * and opens ReportResultDialog in the review's child fragment manager. Pictures come in through
 * onMultiSelected for picked images and through the add-image button's permission request.
 */
package melnevex.libv3.helpshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.runDueUntil;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import testing.Screens;

/**
 * Reporting a problem: the user fills the report form, checks the report on the review
 * screen and sends it; the report reaches the backend stand-in and its answer is shown. A form
 * with an email address that is not one is stopped before the review screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpShiftActivityTest {

    /**
     * Built fresh in setUp for each test.
     */
    private HelpShiftActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        // Fresco's SoLoader reads the app's native library folder, which a phone gives and
        // Robolectric leaves unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // Built only after nativeLibraryDir is set, so any library load during creation sees the
        // folder.
        activity = Robolectric.buildActivity(HelpShiftActivity.class).setup().get();
    }

    private void fill(String email) {
        ((EditText) activity.findViewById(AppResources.ViewIds.titleInput)).setText("Pages missing");
        ((EditText) activity.findViewById(AppResources.ViewIds.emailInput)).setText(email);
        ((EditText) activity.findViewById(AppResources.ViewIds.phoneInput)).setText("0800000001");
        ((EditText) activity.findViewById(AppResources.ViewIds.detailInput)).setText("City Monthly stops at page 12.");
        ((EditText) activity.findViewById(AppResources.ViewIds.nameInput)).setText("Anong");
        // Submit checks the fields before any review screen is shown; idling runs the resulting
        // fragment transaction.
        Screens.tap(activity.findViewById(AppResources.ViewIds.submitButton));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReportIsReviewedSentAndAnswered() throws Exception {
        fill("reader@example.com");
        // The review fragment is tagged with its own class name, so lookups use that name.
        SupportReportFragment review = (SupportReportFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SupportReportFragment.class.getName());
        assertNotNull(review);
        assertEquals("Pages missing", ((TextView) review.getView().findViewById(R.id.tv_title)).getText().toString());

        // Counting first lets the test read the new report at index before, whatever records
        // earlier tests left.
        int before = BackendServer.store().records("support_reports").size();
        Screens.tap(review.getView().findViewById(R.id.layout_report));
        // Runs due tasks until the result dialog appears in the review's child fragment manager,
        // which is where the send shows its answer.
        runDueUntil(() -> review.getChildFragmentManager().findFragmentByTag(ReportResultDialog.class.getName()) != null);

        JsonObject sent = BackendServer.store().records("support_reports").get(before).getAsJsonObject();
        assertEquals("reader@example.com", sent.get("email").getAsString());
        assertEquals("City Monthly stops at page 12.", sent.get("detail").getAsString());
        // The device field carries a summary that starts with the Android SDK prefix.
        assertTrue(sent.get("device").getAsString().startsWith("Android SDK: "));
        ReportResultDialog answer = (ReportResultDialog) review.getChildFragmentManager()
                .findFragmentByTag(ReportResultDialog.class.getName());
        // Idling again creates the dialog's view before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) answer.getView().findViewById(com.example.readerapp.R.id.report_result_text)).getText().toString()
                .contains("We will reply to reader@example.com."));
    }

    @Test
    public void aReportIsReviewedAfterAPictureFailedToUpload() throws Exception {
        // The picked picture's file cannot be read, so its upload fails and it stays a local file.
        File unreadable = new File(activity.getCacheDir(), "page-12.jpg");
        // The file is never created, so reading it fails. onMultiSelected takes the URIs the way a
        // multi-picture pick delivers them.
        activity.onMultiSelected(Collections.singletonList(Uri.fromFile(unreadable)));
        // The latest dialog is the loading indicator shown while the upload runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        runDueUntil(() -> !loading.isShowing());
        // The upload URL request reached the backend even though the file itself cannot be read.
        assertTrue(BackendServer.store().requests().stream().anyMatch(r -> r.endsWith("/attachment/uploadurl")));

        fill("reader@example.com");
        // The failed picture does not stop the form from reaching the review screen.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SupportReportFragment.class.getName()));
    }

    @Test
    public void aRefusedAccessToPicturesIsNotAskedForAgain() {
        Screens.tap(activity.findViewById(AppResources.ViewIds.addImageButton));
        // Tapping add-image asks for a permission, which the shadow records.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);

        // Answers that request with a denial, using the same request code and permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame shows that no new permission request followed the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void anInvalidEmailStopsTheForm() {
        fill("not-an-address");

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SupportReportFragment.class.getName()));
        // The toast text comes from the invalidEmail string resource.
        assertEquals(activity.getString(AppResources.StringIds.invalidEmail), ShadowToast.getTextOfLatestToast());
    }
}
