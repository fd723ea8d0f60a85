/*
 * Opens the main screen through the splash screen, switches to the promotions tab and reads the
 * cards it shows. One test parses each card's days-left text and expects two cards in descending
 * order, with images laid out at a non-zero size. The other fires the pull-to-refresh listener by
 * hand and waits for a new promotion request, the two cards again, and the spinner stopping.
 */
package melnevex.libv3.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.setting.SettingHolder;
import testing.Screens;

/**
 * The promotions tab: it lists the promotions of the first promotion widget in their order, each
 * card showing its image and counting the days left until it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionFragmentTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void promotionTabListsTheFirstGroupsPromotionsInOrder() throws InterruptedException {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Idling the looper 250 ms lets the splash screen start its next activity, whose intent
        // then builds the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(splash).getNextStartedActivity();
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_promotion), null);
        String timeLeft = tabs.getString(AppResources.StringIds.promotionTimeLeft);
        List<Long> days = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        // Each pass rebuilds the list from the texts shown right now, so values seen in earlier
        // passes are not counted twice; the loop ends at two values or after ten seconds.
        while (days.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            days = new ArrayList<>();
            for (String text : shownTexts(tabs.getWindow().getDecorView())) {
                // The number is the first token after the prefix: if the prefix had two words,
                // splitting the text on spaces puts the number at index 2, the prefix's own word
                // count.
                if (text.startsWith(timeLeft + " ")) days.add(Long.parseLong(text.split(" ")[timeLeft.split(" ").length]));
            }
            Thread.sleep(5);
        }

        // The first group holds two promotions: order 1 runs until 2099, order 2 until 2098.
        assertEquals(days.toString(), 2, days.size());
        // The card that ends later has more days left, so a larger first count shows the list
        // follows the promotions' order.
        assertTrue(days.toString(), days.get(0) > days.get(1));

        // Each card's image has room, sized by the promotion's image.
        List<View> cards = new ArrayList<>();
        for (View view : Screens.all(tabs.getWindow().getDecorView())) {
            if (view instanceof PromotionItem) cards.add(view);
        }
        for (View card : cards) {
            View image = card.findViewById(AppResources.ViewIds.promotionImage);
            assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        }
    }

    @Test
    public void pullingToRefreshReloadsThePromotionsAndStopsTheSpinner() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingHolder.getInstance().getTabHost().openPage(tabs.getString(R.string.tab_promotion), null);
        Screens.runUntil(() -> cards(tabs).size() == 2);
        // Climbs from the first card to the nearest enclosing SwipeRefreshLayout, the layout whose
        // refresh the test triggers.
        View parent = cards(tabs).get(0);
        while (!(parent instanceof SwipeRefreshLayout)) parent = (View) parent.getParent();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) parent;

        // the reader pulls the list down: the layout shows its spinner and tells its listener
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the layout's private field and called directly, as a real pull
        // would.
        listener.setAccessible(true);
        // Counting requests before the refresh lets the wait below pass only once a new promotion
        // request has been made.
        long asked = promotionCalls();
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Screens.runUntil(() -> promotionCalls() > asked && cards(tabs).size() == 2);
        // The spinner must stop by itself once the reload finishes; nothing in the test clears it.
        Screens.runUntil(() -> !pull.isRefreshing());
    }

    private static long promotionCalls() {
        return BackendServer.store().requests().stream().filter(r -> r.endsWith("/GetPromotionInfo")).count();
    }

    private static List<View> cards(FragmentTabs tabs) {
        List<View> cards = new ArrayList<>();
        for (View view : Screens.all(tabs.getWindow().getDecorView())) {
            if (view instanceof PromotionItem && view.isShown()) cards.add(view);
        }
        return cards;
    }
}
