/*
 * Checks video capture through MediaPicker. A resolve entry makes the capture intent resolve to a
 * camera activity, and captureVideo starts that activity for a result with an output uri. The test
 * then writes bytes through the content resolver as the camera would, and passes RESULT_OK back to
 * the static onActivityResult with the request code it captured. The callback's onSingleSelected
 * then gets a uri whose path must be a file holding those same bytes.
 */
package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import testing.DeviceApplication;

/** Capturing a video with the phone's camera app through the media picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MediaPickerTest {

    @Test
    public void theVideoTheCameraAppSavesReachesThePicker() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front so a permission check on reading storage does not stop the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone's camera app, which takes video captures
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.phone.camera";
        camera.activityInfo.name = "com.phone.camera.VideoCapture";
        // Registers the camera entry so that an ACTION_VIDEO_CAPTURE intent resolves to an
        // activity.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        List<Uri> picked = new ArrayList<>();

        MediaPicker.captureVideo(screen, new MediaPicker.MediaPickCallback() {
            @Override public void onMultiSelected(List<Uri> uris) { }
            // Only the single-select callback records uris; the assertion at the end reads
            // picked.get(0).
            @Override public void onSingleSelected(List<Uri> uris) { picked.addAll(uris); }
            @Override public void onSelectionReset(List<Uri> uris) { }
        });
        // The request code recorded here is the one handed back to onActivityResult.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // another app can only be handed a content uri; the camera app writes the video through it
        assertEquals(output.toString(), "content", output.getScheme());
        // (its stream stays open: the host can't close a provider's descriptor on this JDK)
        OutputStream out = screen.getContentResolver().openOutputStream(output);
        out.write("video".getBytes(StandardCharsets.UTF_8));
        out.flush();
        // An empty result intent is passed, so the picked uri has to come from the output uri that
        // was set before the capture.
        MediaPicker.onActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());

        // The returned uri's path is opened as a plain file, so it must point at the same file the
        // camera wrote through the content uri.
        assertEquals("video", new String(Files.readAllBytes(new File(picked.get(0).getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
