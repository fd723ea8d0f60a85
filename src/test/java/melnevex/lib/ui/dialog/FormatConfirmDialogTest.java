package melnevex.lib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import melnevex.lib.AppResources;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Clearing the app's data from the settings ("App settings", its "More" menu, "Clear data") asks
 * for "Yes" typed exactly, as its prompt says: anything else is refused with an error and nothing
 * is deleted; "Yes" formats the app's storage and relaunches the app (the launcher is set to start
 * again, the app's screen closes and the process exits). The book on the device is downloaded
 * from the library tab after signing in through the sign-in dialog, and its reader is closed. The
 * host's part is done here: storage with all-files access and Wi-Fi (Screens.openLibraryAs), and
 * the process exit, which would end the test JVM, is only noted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FormatConfirmDialogTest {

    /** The process exit the app asks for, noted in place of ending the JVM. */
    private static final class NotedExit extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("the app's process exit, noted by the test host");
        }

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }
    }

    @After
    public void endTheNoting() {
        System.setSecurityManager(null);
    }

    private static List<File> filesUnder(File dir) throws Exception {
        if (!dir.exists()) return List.of();
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            return paths.filter(Files::isRegularFile).map(java.nio.file.Path::toFile).toList();
        }
    }

    @Test
    public void onlyAnExactYesFormatsTheStorage() throws Exception {
        FragmentTabs tabs = Screens.openLibraryAs("tester@example.com", "tester-pass", "Harbour Lights");
        Activity reader = Screens.openFromLibrary(tabs, "Harbour Lights", ObViewerMainView.class);
        List<File> book = filesUnder(StorageUtil.getPrimaryDir()).stream().filter(f -> f.getPath().contains("BK-1004")).toList();
        assertFalse(book.isEmpty());
        reader.finish();
        Screens.idle();

        Dialog shown = openClearData(tabs);
        EditText input = shown.findViewById(AppResources.IdRes.e8);
        assertEquals(List.of("Type Yes to delete all the app's data", "", "Cancel", "Clear data"),
                Screens.shownTexts(shown.getWindow().getDecorView()));

        input.setText("yes");
        Screens.tap(shown.findViewById(AppResources.IdRes.S));
        assertNotNull(input.getError());
        assertTrue(book.stream().allMatch(File::exists));

        NotedExit exit = new NotedExit();
        System.setSecurityManager(exit);
        input.setText("Yes");
        Screens.tap(shown.findViewById(AppResources.IdRes.S));
        Screens.runUntil(() -> exit.status != null);
        assertEquals(null, input.getError());
        assertTrue(book.stream().noneMatch(File::exists));
        assertEquals(0, (int) exit.status);
        assertTrue(tabs.isFinishing());
        assertTrue(shadowOf((AlarmManager) tabs.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(alarm -> Splashscreen.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())));
    }

    /** The clear-data prompt as a reader opens it: the settings' "App settings" page, its "More", "Clear data". */
    private static Dialog openClearData(FragmentTabs tabs) throws InterruptedException {
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(melnevex.lib.R.string.setting_feature_book));
        Screens.idle();
        View page = ((QuickSettingFragment) tabs.getSupportFragmentManager().findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG))
                .getDialog().getWindow().getDecorView().findViewById(com.example.readerapp.R.id.setting_content_container);
        Screens.runUntil(() -> Screens.findText(page, "More") != null);
        Screens.tap(Screens.findText(page, "More"));
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(AppResources.IdRes.action_clear_data));
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }
}
