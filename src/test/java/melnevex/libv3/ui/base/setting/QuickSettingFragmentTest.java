/*
 * Drives the quick settings dialog inside a freshly built FragmentTabs against the local backend.
 * setUp resets the parental-control flag and password in ApplicationSettings, because those values
 * persist across tests; each test then sets what it needs before opening the page. Pages open
 * either through the tab host's openSettings with a page title or through the drawer. Rows are
 * tapped through tapRow, which clicks the ExpandableListView the way a user would. Results are
 * read back from ApplicationSettings and from the fragment managers of the activity and the
 * settings dialog.
 */
package melnevex.libv3.ui.base.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.ui.dialog.PasswordDialogFragment;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import testing.DeviceApplication;
import testing.Screens;

/**
 * Settings as the drawer opens them: the tab host shows the quick settings on the
 * parental-control page, where choosing "under 17" turns the age restriction on. With a password
 * set, turning it off again asks for that password first and leaves the restriction on meanwhile.
 * Opened from the drawer's settings row by a signed-in reader, its Account and About rows open
 * their pages over the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class QuickSettingFragmentTest {

    /**
     * Rebuilt in setUp, so no test sees fragments left by another.
     */
    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // Runs the tabs' startup work before settings are changed under it.
        shadowOf(Looper.getMainLooper()).idle();
        // Restriction off and password 0, so every test starts from the same stored state.
        ApplicationSettings.setParentalControlEnabled(tabs, false);
        ApplicationSettings.setParentalControlPassword(tabs, 0);
    }

    private View openParentalControl() {
        // Opens the settings directly on the page whose title is the parental-control string.
        SettingHolder.getInstance().getTabHost().openSettings(tabs.getString(melnevex.lib.R.string.setting_parental_control));
        // 500 ms of looper time lets the dialog show and its page inflate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        QuickSettingFragment settings = (QuickSettingFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);
        assertNotNull(settings);
        // The under-17 checkbox only serves as proof that the parental-control page is the one
        // shown; the whole fragment view is returned.
        View page = settings.getView().findViewById(melnevex.lib.R.id.under_17_checkbox);
        assertNotNull(page);
        return settings.getView();
    }

    @Test
    public void accountAndAboutOpenOverTheList() throws InterruptedException {
        Screens.storageAndWifi();   // phone state: the storage access About asks for is granted
        Screens.signIn(tabs, "reader@example.com", "reader-pass");
        ListView drawer = tabs.findViewById(melnevex.libv3.R.id.left_drawer);
        // Clicks every drawer item that is a ListItem with id 99037; the loop does not stop at the
        // first match.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (drawer.getAdapter().getItem(i) instanceof ListItem && ((ListItem) drawer.getAdapter().getItem(i)).getId() == 99037) {
                drawer.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        QuickSettingFragment settings = (QuickSettingFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(QuickSettingFragment.QUICK_SETTING_TAG);

        tapRow(settings, tabs.getString(melnevex.libv3.R.string.setting_account));
        // The Account page is looked up in the settings' full-size container, so the fragment
        // found there is the page just opened.
        Fragment account = settings.getChildFragmentManager().findFragmentById(melnevex.libv3.R.id.setting_full_container);
        assertTrue(account instanceof UserProfileDialog);
        assertTrue(account.getView().isShown());

        // The back key closes the Account page over the list, so the list rows can be tapped
        // again.
        settings.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(settings, tabs.getString(melnevex.lib.R.string.setting_about));
        Fragment about = settings.getChildFragmentManager().findFragmentById(melnevex.libv3.R.id.setting_full_container);
        assertTrue(about instanceof AboutFragment);
        assertTrue(about.getView().isShown());
    }

    /** Taps the settings row of this title, as a user taps it. */
    private static void tapRow(QuickSettingFragment settings, String title) {
        // Walks every group and child, casting each child to SettingEntry and matching its title
        // exactly. The packed position is turned into a flat position, which counts group headers
        // as well as children, because that is the position performItemClick takes.
        ExpandableListView list = settings.getView().findViewById(melnevex.libv3.R.id.setting_list);
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
                if (title.equals(((SettingEntry) list.getExpandableListAdapter().getChild(group, child)).getTitle())) {
                    int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    list.performItemClick(null, position, position);
                    // Gives the opened page 500 ms of looper time before the caller inspects it.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    return;
                }
            }
        }
        // Reached only when no child of any group has this title.
        throw new AssertionError("no settings row " + title);
    }

    @Test
    public void choosingUnder17TurnsTheRestrictionOn() {
        View page = openParentalControl();

        // Ticking under-17 alone must switch the restriction on; nothing else is tapped.
        Screens.tap(page.findViewById(melnevex.lib.R.id.under_17_checkbox));

        assertTrue(ApplicationSettings.isParentalControlEnabled(tabs));
    }

    @Test
    public void turningItOffAsksForThePassword() {
        // Set before the page opens, so the page reads the restriction as on with a password of
        // 1234.
        ApplicationSettings.setParentalControlEnabled(tabs, true);
        ApplicationSettings.setParentalControlPassword(tabs, 1234);
        View page = openParentalControl();

        // Choosing 17+ is the request to turn the restriction off.
        Screens.tap(page.findViewById(melnevex.lib.R.id.age_17_plus_checkbox));
        shadowOf(Looper.getMainLooper()).idle();

        // The flag must stay on while the password dialog is up, and that dialog is found on the
        // activity by its TAG.
        assertTrue(ApplicationSettings.isParentalControlEnabled(tabs));
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag(PasswordDialogFragment.TAG) instanceof PasswordDialogFragment);
    }
}
