package melnevex.libv3.ui.v4.categories;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shownTexts;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.service.ApiManager;
import melnevex.libv3.ui.base.QuickReturnHelper;
import testing.Screens;

/**
 * The audio tab's categories page: it lists the audio categories of the store, and tapping one
 * lists that category's audio books, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCategoryTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @Test
    public void anAudioCategoryListsItsAudioBooks() throws InterruptedException {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ApiManager.init();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The list screens hide the tabs' bottom bar on scroll; FragmentTabs hands them the bar.
        QuickReturnHelper.getInstance().init(activity, new BottomNavigationBar(activity));
        // As the audio tab's pager builds its categories page.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContentCategoryFragment.newInstanceForType(ContentType.AUDIO)).commitNow();

        TextView stories = awaitText(activity.getWindow().getDecorView(), "Stories");
        assertNotNull(stories);
        View item = stories;
        while (!item.isClickable() && item.getParent() instanceof View) item = (View) item.getParent();
        Screens.tap(item);
        shadowOf(Looper.getMainLooper()).idle();

        View list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null) {
                list = ((androidx.fragment.app.DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        assertNotNull(list);
        assertNotNull(awaitText(list, "Bedtime Tales"));
        assertFalse(shownTexts(list).contains("Small Steps to Big Savings (audio)"));
    }

    private static TextView awaitText(View root, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // laid out as the tap lays it out: a row that came in meanwhile moves the rows below it
            TextView found = (TextView) Screens.findText(root, text);
            if (found != null) return found;
            Thread.sleep(5);
        }
        return null;
    }
}
