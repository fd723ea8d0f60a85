/*
 * Signs a reader in on the main screen, has the follow service record a follow for that user, then
 * opens the drawer row that leads to My Follow's books page and reads every cell of its grid. The
 * grid must hold exactly two expected titles and not a third store title. The follows records are
 * copied before the follow and put back afterwards, so later tests in the same process start from
 * the earlier follows.
 */
package melnevex.libv3.ui.myfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.runUntil;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.ListItem;
import testing.DeviceApplication;
import testing.Screens;

/**
 * My Follow: once the signed-in reader follows an author, the books page of My Follow (the
 * drawer's Shop row) lists that author's books, and only those.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MyFollowFragmentTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void aFollowedAuthorsBooksShowInMyFollow() throws InterruptedException {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Screens.idle();
        UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
        Screens.signIn(tabs, "reader@example.com", "reader-pass");

        // The follow of author 203 (Mali Chan), as an author's follow button sends it.
        JsonArray follows = BackendServer.store().records("follows");
        JsonArray before = follows.deepCopy();
        try {
            // The user id comes from the session the sign-in dialog set up, so this must run after
            // Screens.signIn; the follow is recorded for that id.
            int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
            List<ServiceResult<UserFollowInfo>> followed = new ArrayList<>();
            ApiManager.getInstance().getCurrentRequest().loadFollowers(tabs, followed::add,
                    "203.item_of_categories_fake.author.sub", userId);
            // loadFollowers answers through the callback, so the test waits until the list has
            // received a result before checking it.
            runUntil(() -> !followed.isEmpty());
            assertTrue(followed.get(0).isSuccess());

            // the drawer's Shop row: My Follow, its books page
            ListView drawer = tabs.findViewById(R.id.left_drawer);
            // Clicks every drawer row that is a ListItem with the matching id; rows of other types
            // are skipped before the cast.
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                Object item = drawer.getAdapter().getItem(i);
                if (item instanceof ListItem && ((ListItem) item).getId() == 99030) {
                    drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                }
            }
            // grid returns null until the page is shown, so this waits both for the page to open
            // and for its adapter to hold at least two books.
            runUntil(() -> grid(tabs) != null && grid(tabs).getAdapter() != null && grid(tabs).getAdapter().getCount() >= 2);
            GridView grid = grid(tabs);
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each cell is built fresh from the adapter with no recycled view, so its texts
                // are read whether or not it is on screen.
                texts.addAll(Screens.texts(grid.getAdapter().getView(i, null, grid)));
            }

            assertEquals(texts.toString(), 2, grid.getAdapter().getCount());
            assertTrue(texts.toString(), texts.contains("Harbour Lights"));
            assertTrue(texts.toString(), texts.contains("Counting Clouds"));
            assertFalse(texts.toString(), texts.contains("Small Steps to Big Savings"));
        } finally {
            // the stand-in runs on for the other tests: the follows as they were
            while (follows.size() > 0) follows.remove(0);
            // The array is emptied and refilled in place rather than replaced, so the instance
            // records() handed out holds the earlier follows again; this runs even when an assert
            // fails.
            follows.addAll(before);
        }
    }

    /** The books page of My Follow, when shown. */
    private static GridView grid(FragmentTabs tabs) {
        View grid = tabs.findViewById(AppResources.ViewIds.myFollowGrid);
        return grid != null && grid.isShown() ? (GridView) grid : null;
    }
}
