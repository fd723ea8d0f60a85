package melnevex.libv3.ui.myfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.service.ApiManager;
import melnevex.libv3.ui.base.QuickReturnHelper;
import melnevex.lib.service.ServiceResult;
import melnevex.libv3.AppResources;

/**
 * My Follow: once the signed-in reader follows an author, the books page of My Follow lists that
 * author's books, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowFragmentTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void aFollowedAuthorsBooksShowInMyFollow() throws InterruptedException {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ApiManager.init();
        CallResult<AuthResponse> signIn = new CallResult<>();
        ApiClient.getInstance().getUserService().loginWithUsername("reader@example.com", "reader-pass",
                "robolectric-device", "Android", Collections.<String>emptyList(), signIn);
        UserSession2.getInstance().updateUser(new UserSession("reader@example.com"), signIn.await().body.getData(), true, false);
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The list screens hide the tabs' bottom bar on scroll; FragmentTabs hands them the bar.
        QuickReturnHelper.getInstance().init(activity, new BottomNavigationBar(activity));
        // The author page's follow button sends this for author 203 (Mali Chan).
        final List<ServiceResult<UserFollowInfo>> followed = new ArrayList<>();
        ApiManager.getInstance().getCurrentRequest().loadFollowers(activity, followed::add,
                "203.item_of_categories_fake.author.sub", userId);
        long end = System.currentTimeMillis() + 10_000;
        while (followed.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(!followed.isEmpty() && followed.get(0).isSuccess());

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyFollowFragment(ContentType.BOOK.getIntValue(), null)).commitNow();
        GridView grid = activity.findViewById(AppResources.ViewIds.myFollowGrid);
        end = System.currentTimeMillis() + 10_000;
        while (grid.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.addAll(shownTexts(grid.getAdapter().getView(i, null, grid)));
        }

        assertEquals(texts.toString(), 2, grid.getAdapter().getCount());
        assertTrue(texts.toString(), texts.contains("Harbour Lights"));
        assertTrue(texts.toString(), texts.contains("Counting Clouds"));
        assertFalse(texts.toString(), texts.contains("Small Steps to Big Savings"));
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
