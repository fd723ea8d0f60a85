package melnevex.libv3.ui.base.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.findText;
import static testing.Screens.shownTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.feed.model.AudioBookInfo;
import backend.BackendServer;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.R;
import melnevex.libv3.ui.audio.ItemView.AudioItemAdapter;
import melnevex.libv3.ui.audio.feature.FeatureAudioFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.shop.ShopStandFragment;
import testing.DeviceApplication;
import testing.Screens;

/**
 * The audio-book store tab: opened from the tabs the app starts with, its featured page lists the
 * audio books of the backend stand-in's catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w400dp-h2400dp")
public class AudioTabTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    /** Lets the screens' late layouts run in this test, not as the next one starts (without an app). */
    @After
    public void settle() throws InterruptedException {
        Screens.idleFor(2_000);
    }

    @Test
    public void audioTabListsTheAudioBooksOfTheStore() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_audio), null);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (!(texts.contains("Bedtime Tales") && texts.contains("259.00 THB")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            texts = featuredTexts(tabs);
            Thread.sleep(5);
        }

        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(R.string.tab_audio)));
        assertTrue(texts.toString(), texts.contains("Small Steps to Big Savings (audio)"));
        // its price from the payment service, on the FEATURED page's row
        assertTrue(texts.toString(), texts.contains("259.00 THB"));
        assertTrue(texts.toString(), texts.contains("Bedtime Tales"));
    }

    @Test
    public void tappingAnAudioBookOpensItsPage() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_audio), null);
        long end = System.currentTimeMillis() + 10_000;
        while (findText(tabs.getWindow().getDecorView(), "Bedtime Tales") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        tap(findText(tabs.getWindow().getDecorView(), "Bedtime Tales"));

        List<String> texts = new ArrayList<>();
        end = System.currentTimeMillis() + 10_000;
        while (!texts.contains("Bedtime Tales") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts = new ArrayList<>();
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    texts.addAll(shownTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
                }
            }
            Thread.sleep(5);
        }
        assertTrue(texts.toString(), texts.contains("Bedtime Tales"));
    }

    @Test
    public void pullingTheFeaturedPageShowsItsBooksOnceAndStopsTheSpinner() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_audio), null);
        Screens.runUntil(() -> featuredTexts(tabs).contains("259.00 THB"));
        Screens.idleFor(1_000);
        int shown = Collections.frequency(featuredTexts(tabs), "Bedtime Tales");
        SwipeRefreshLayout swipe = null;
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeatureAudioFragment) swipe = fragment.getView().findViewById(R.id.swipe_refresh_layout);
        }

        pull(swipe);
        SwipeRefreshLayout pulled = swipe;
        Screens.runUntil(() -> !pulled.isRefreshing());

        assertEquals(featuredTexts(tabs).toString(), shown, Collections.frequency(featuredTexts(tabs), "Bedtime Tales"));
    }

    /**
     * The audio tab as the shop stand (the tab a build with audio_tab_type 1 opens, placed as
     * TabManager places it): a pull reloads the stand, which then holds each book once. On a
     * phone whose screen the stand's list outgrows, so the list's end is not in view and asks for
     * no next page.
     */
    @Test
    @Config(qualifiers = "w400dp-h480dp")
    public void pullingTheAudioShopStandShowsItsBooksOnce() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShopStandFragment stand = new ShopStandFragment(ContentType.AUDIO.getIntValue(), null);
        tabs.getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, stand, tabs.getString(R.string.tab_audio)).commit();
        Screens.runUntil(() -> stand.isAdded() && !stand.getChildFragmentManager().getFragments().isEmpty()
                && ((GridView) stand.getChildFragmentManager().getFragments().get(0).getView()
                        .findViewById(com.example.readerapp.R.id.grid_view)).getCount() > 0);
        Screens.idleFor(1_000);
        View shop = stand.getChildFragmentManager().getFragments().get(0).getView();
        GridView grid = shop.findViewById(com.example.readerapp.R.id.grid_view);
        int shown = grid.getCount();
        // the stand asks for its books' prices once each load has put its books in place
        String priceCall = "POST /ais/app/" + StorageUtil.appCode + "/purchasableitems";
        int priced = Collections.frequency(BackendServer.store().requests(), priceCall);

        pull(shop.findViewById(com.example.readerapp.R.id.refreshLayout));
        Screens.runUntil(() -> Collections.frequency(BackendServer.store().requests(), priceCall) > priced);
        Screens.idleFor(1_000);

        assertEquals(BackendServer.store().requests().toString(), shown, grid.getCount());
    }

    /**
     * The audio tab as the shop stand (placed as in the case above), its books shown: the phone ends
     * the app in the background and makes the tabs again from their saved state, the stand's audio
     * shop among them.
     */
    @Test
    public void theTabsAreMadeAgainWithTheAudioShopStand() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup();
        FragmentTabs tabs = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShopStandFragment stand = new ShopStandFragment(ContentType.AUDIO.getIntValue(), null);
        tabs.getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, stand, tabs.getString(R.string.tab_audio)).commit();
        Screens.runUntil(() -> stand.isAdded() && !stand.getChildFragmentManager().getFragments().isEmpty()
                && ((GridView) stand.getChildFragmentManager().getFragments().get(0).getView()
                        .findViewById(com.example.readerapp.R.id.grid_view)).getCount() > 0);

        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop();
        FragmentTabs again = Robolectric.buildActivity(FragmentTabs.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(again.getSupportFragmentManager().findFragmentByTag(again.getString(R.string.tab_store)).isVisible());
    }

    /** A row list given fewer books than its limit has a row for each book, and no more. */
    @Test
    public void anAudioRowListGivenFewerBooksThanItsLimitCountsItsBooks() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AudioItemAdapter adapter = new AudioItemAdapter(screen, null, screen);
        List<AudioBookInfo> books = new ArrayList<>();
        for (int i = 0; i < 3; i++) books.add(new AudioBookInfo());

        adapter.setItemsWithLimit(books, 0, 6);

        assertEquals(3, adapter.getCount());
    }

    /**
     * A finger's pull down the list from near its top, as a reader pulls it to reload. The layout then
     * calls its refresh listener at the end of its spinner's animation, which Robolectric does not play,
     * so that call is made here.
     */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        int[] at = new int[2];
        layout.getLocationInWindow(at);
        float x = at[0] + layout.getWidth() / 2f, y = at[1] + 20;
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 12; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent touch = MotionEvent.obtain(now, now + step * 16, action, x, y + step * 50, 0);
            layout.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        assertTrue("the pull did not start a refresh", layout.isRefreshing());
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts shown on the audio tab's FEATURED page. */
    private static List<String> featuredTexts(FragmentTabs tabs) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeatureAudioFragment && fragment.getView() != null) return shownTexts(fragment.getView());
        }
        return new ArrayList<>();
    }

    /** A tap on a view: its first clickable ancestor takes it, or else the list the item is in. */
    private static void tap(View view) {
        while (view != null) {
            if (view.isClickable()) {
                Screens.tap(view);
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
    }
}
