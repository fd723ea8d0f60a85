/*
 * Shares a book's link from its detail page. setUp starts the backend and runs the launch from the
 * splash screen to the tab activity. The test then loads the BK-1004 page through
 * ContentDetailPresenter's link loader and waits for the share icon. Tapping the icon shows an
 * AlertDialog list; the fourth row must start a chooser whose inner send intent's text ends with
 * the book's path. Both helpers return null to mean "not there yet", and waitFor turns that into
 * retries, up to a 10 second limit.
 */
package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;
import testing.Screens;

/**
 * Sharing an item: on a book's page, the share icon's "Other..." offers the book's link from the
 * backend stand-in to the apps that send text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareItemTest {

    private FragmentTabs tabs;

    @Before
    public void setUp() {
        BackendServer.start();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharingABookOffersItsLink() throws InterruptedException {
        // The page address is the server URL property followed by "app/", the storage folder name
        // and "/book/BK-1004".
        String page = System.getProperty(BackendServer.URL_PROPERTY) + "app/" + StorageUtil.folderName + "/book/BK-1004";
        ContentDetailPresenter.create(ContentType.BOOK, tabs).linkUrlLoader(page, ContentType.BOOK).load("");
        // The icon may sit in the activity's window or in a dialog, so shownView searches both.
        View share = waitFor(() -> shownView(R.id.share_icon));

        Screens.tap(share);
        ListView ways = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 3 is the fourth row. ListView children match positions only while the first row is
        // visible, which holds for a freshly shown list.
        ways.performItemClick(ways.getChildAt(3), 3, 3);
        // The chooser starts only after the link is fetched, so this waits for it.
        Intent chooser = waitFor(() -> shadowOf(tabs).getNextStartedActivity());

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT; the text is read from that
        // inner intent.
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is also passed as the assertion message, so a failure shows the link that was
        // actually offered.
        assertTrue(offered.getStringExtra(Intent.EXTRA_TEXT), offered.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("/book/BK-1004"));
    }

    /** The shown view of this id, in the activity's window or a dialog shown over it. */
    private View shownView(int id) {
        List<View> roots = new ArrayList<>();
        roots.add(tabs.getWindow().getDecorView());
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            // getDialog is null for a dialog fragment whose dialog does not exist yet, so such
            // fragments are skipped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        for (View root : roots) {
            View view = root.findViewById(id);
            // isShown needs the view and all its ancestors to be visible, so hidden copies are
            // passed over; the activity window is searched before any dialog.
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** Idles the main looper while the network answers, until the value is there. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // A wall-clock deadline, so a screen that never appears fails after about 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        T found = value.get();
        while (found == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background network threads time to finish before the looper is
            // idled again.
            Thread.sleep(5);
            found = value.get();
        }
        // A value still null at the deadline fails the test with this message.
        assertNotNull("the screen did not get there", found);
        return found;
    }
}
