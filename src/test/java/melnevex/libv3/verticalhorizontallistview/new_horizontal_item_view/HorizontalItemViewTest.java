/*
 * The test puts a free-reading row on the main screen, cuts the network and checks that tapping
 * see more shows the no-internet dialog. setUp starts the backend, creates the splash and then
 * FragmentTabs from the intent the splash started, and saves the active network. The test builds
 * the row from FreemiumInfo parsed with Gson, attaches it to the activity's content view, and
 * clears the active network. It then taps see more and polls until a fragment tagged
 * INTERNET_DIALOG exists. tearDown puts the saved network back.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import config.AppConfig;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import testing.Screens;

/**
 * A free-reading row's "see more" link tapped while the phone has no network: the no-internet dialog
 * is shown in place of the sorted page.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalItemViewTest {

    private FragmentTabs tabs;
    private ConnectivityManager connectivity;
    /**
     * The active network at setup time, saved so that tearDown can restore it.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        BackendServer.start();
        // No intent is given, so the splash starts as a plain launch without a link.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // 250 ms of looper time lets the splash start the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is taken from AppConfig's context, and the test later changes that manager's
        // active network.
        connectivity = (ConnectivityManager) AppConfig.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void seeMoreWithoutNetworkShowsTheNoInternetDialog() throws InterruptedException {
        // The empty widgets list gives a row with no items, only its title and the see-more link
        // with the sort URL.
        FreemiumInfo info = new Gson().fromJson("{\"title\":\"Free to read\",\"sortLinkUrl\":\"freemium/sort\",\"widgets\":[]}", FreemiumInfo.class);
        HorizontalItemView row = new HorizontalItemView(tabs);
        // The row is attached to the content view so that it is shown and can take the tap.
        row.setListInfo(info, null, tabs.getSupportFragmentManager());
        ((ViewGroup) tabs.findViewById(android.R.id.content)).addView(row);
        // the phone has no network (the host's default has one)
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Screens.tap(row.findViewById(R.id.tv_see_more));
        // The dialog is added as a fragment, which can happen after the tap returns, so the test
        // polls the fragment manager by tag.
        Screens.runUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("INTERNET_DIALOG") != null);

        DialogFragment dialog = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("INTERNET_DIALOG");
        // The title comes from the base library's R, not this module's R.
        String title = tabs.getString(melnevex.lib.R.string.no_internet_title);
        // The visible text is the failure message, so a missing title shows what the dialog said
        // instead.
        assertTrue(Screens.visibleText(dialog.getDialog()), Screens.visibleText(dialog.getDialog()).contains(title));
    }
}
