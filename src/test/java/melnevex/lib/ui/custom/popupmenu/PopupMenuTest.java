/*
 * Drives PopupMenu inside a bare activity: each test shows a menu anchored on a view in the
 * content frame, then reads rows from the latest popup window the application shadow recorded and
 * taps them. An item listener records every click into a shared list as position, item id and
 * backing list. The tests cover items added to the caller's list after show, a row with sub-items
 * that opens them and a header row that leads back, and update switching the wishlist entry's
 * title.
 */
package melnevex.lib.ui.custom.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each entry holds position, item id and the list the item came from, in that order; the tests
     * index into these arrays.
     */
    private final List<Object[]> clicks = new ArrayList<>();

    private PopupMenu showMenu(List<PopupMenuItem> items) {
        // The anchor must sit in the activity's view tree before show, so a fresh FrameLayout
        // becomes the content and the anchor is added to it.
        View anchor = new View(activity);
        activity.setContentView(new FrameLayout(activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor);
        // Rows use the platform's simple_list_item_1 layout, a TextView, which is why rowText can
        // cast each row.
        PopupMenu menu = new PopupMenu(activity, 1, android.R.layout.simple_list_item_1);
        menu.setItemListener(new PopupMenu.PopupMenuItemListener() {
            @Override
            public void onItemClick(PopupMenu m, int position, int itemId, List<PopupMenuItem> list) {
                clicks.add(new Object[]{position, itemId, list});
            }
        });
        menu.setItems(items);
        menu.show(anchor);
        return menu;
    }

    private static ViewGroup rows() {
        // The rows are the first child of the popup's content view, taken from the most recent
        // popup window the application shadow saw.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(0);
    }

    private static String rowText(int row) {
        return ((TextView) rows().getChildAt(row)).getText().toString();
    }

    @Test
    public void showsItemsAddedAfterShowAndReportsTheTappedOne() {
        List<PopupMenuItem> items = new ArrayList<>();
        showMenu(items);
        // Callers hand over their list and fill it after show.
        items.add(new PopupMenuItem(13, "Read", null));
        items.add(new PopupMenuItem(17, "Details", null));
        // The list is filled only after show; idling the looper lets the menu show the new items
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Details", rowText(1));

        Screens.tap(rows().getChildAt(1));

        // Tapping the second row reports position 1 and id 17 with the caller's own list instance,
        // and closes the popup.
        assertEquals(1, clicks.size());
        assertEquals(1, clicks.get(0)[0]);
        assertEquals(17, clicks.get(0)[1]);
        assertSame(items, clicks.get(0)[2]);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void anItemWithSubItemsOpensThemAndTheHeaderLeadsBack() {
        List<PopupMenuItem> more = new ArrayList<>();
        more.add(new PopupMenuItem(PopupMenuItem.HEADER_ID, "Back", null));
        more.add(new PopupMenuItem(7, "Rate", null));
        PopupMenuItem moreItem = new PopupMenuItem(1, "More", null);
        moreItem.setSubItems(more);
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(0, "Play", null));
        items.add(moreItem);
        showMenu(items);
        // the menu drawn (its rows laid out again once shown) before a finger reaches it
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping More swaps the rows for its sub-items instead of reporting a click.
        Screens.tap(rows().getChildAt(1));
        assertEquals("Back", rowText(0));
        assertEquals("Rate", rowText(1));

        // The header row leads back to the top-level items and reports nothing to the listener.
        Screens.tap(rows().getChildAt(0));
        assertEquals("Play", rowText(0));
        assertEquals("More", rowText(1));
        assertTrue(clicks.isEmpty());

        // Opening More again and tapping Rate reports id 7 with the sub-item list, not the
        // top-level list.
        Screens.tap(rows().getChildAt(1));
        Screens.tap(rows().getChildAt(1));
        assertEquals(1, clicks.size());
        assertEquals(7, clicks.get(0)[1]);
        assertSame(more, clicks.get(0)[2]);
    }

    @Test
    public void theWishStateSetsTheTitleOfTheWishlistEntry() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(0, "Play", null));
        items.add(new PopupMenuItem(3, PopupMenuLabels.ADD_WISHLIST, null));
        PopupMenu menu = showMenu(items);

        // update(true) rewrites both the shown row and the item's own title to the remove label;
        // update(false) puts the add label back.
        menu.update(true);
        assertEquals(PopupMenuLabels.REMOVE_WISHLIST, rowText(1));
        assertEquals(PopupMenuLabels.REMOVE_WISHLIST, items.get(1).getTitle());

        menu.update(false);
        assertEquals(PopupMenuLabels.ADD_WISHLIST, rowText(1));
    }
}
