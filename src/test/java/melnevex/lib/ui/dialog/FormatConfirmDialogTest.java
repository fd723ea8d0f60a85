package melnevex.lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.AppResources;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Clearing the app's data from the settings asks for "Yes" typed exactly, as its prompt says: anything else is
 * refused with an error and nothing is deleted; "Yes" formats the app's storage and tells the
 * settings screen. The book on the device is downloaded from the library tab after signing in through the
 * sign-in dialog; the host's part (storage with all-files access, Wi-Fi) is set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FormatConfirmDialogTest {

    /** The reader's task the app keeps across tests in one run (another test may have left one open). */
    @Before
    @After
    public void clearWhatOutlivesATest() throws Exception {
        java.lang.reflect.Field task = melnevex.lib.AppRuntime.class.getDeclaredField("currentTask");
        task.setAccessible(true);
        task.set(melnevex.lib.AppRuntime.getInstance(), null);
    }

    private static List<File> filesUnder(File dir) throws Exception {
        if (!dir.exists()) return List.of();
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            return paths.filter(Files::isRegularFile).map(java.nio.file.Path::toFile).toList();
        }
    }

    @Test
    public void onlyAnExactYesFormatsTheStorage() throws Exception {
        BackendServer.start();
        Screens.storageAndWifi();
        FragmentTabs activity = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn(activity, "tester@example.com", "tester-pass");
        SettingHolder.getInstance().getTabHost().openPage(activity.getString(R.string.tab_all_library), null);
        Screens.runUntil(() -> Screens.row(activity.getWindow().getDecorView(), "The Quiet Founder") != null);
        Screens.openFromLibrary(activity, "The Quiet Founder", ObViewerMainView.class);
        List<File> book = filesUnder(StorageUtil.getPrimaryDir()).stream().filter(f -> f.getPath().contains("BK-1002")).toList();
        assertFalse(book.isEmpty());

        AtomicBoolean reset = new AtomicBoolean();
        FormatConfirmDialog dialog = FormatConfirmDialog.newInstance(() -> reset.set(true), Color.RED);
        dialog.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertNotNull(shown);
        EditText input = shown.findViewById(AppResources.IdRes.e8);
        assertEquals(List.of("Type Yes to delete all the app's data", "", "Cancel", "Clear data"),
                Screens.shownTexts(shown.getWindow().getDecorView()));

        input.setText("yes");
        shown.findViewById(AppResources.IdRes.S).performClick();
        assertNotNull(input.getError());
        assertTrue(book.stream().allMatch(File::exists));
        assertFalse(reset.get());

        input.setText("Yes");
        shown.findViewById(AppResources.IdRes.S).performClick();
        long end = System.currentTimeMillis() + 5_000;
        while (!reset.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(reset.get());
        assertEquals(null, input.getError());
        assertTrue(book.stream().noneMatch(File::exists));
    }
}
