/*
 * Exercises SwipeRefreshHelper on a SwipeRefreshLayout set as a bare activity's content: with a
 * listener, onRefresh hands the pull to it and finishRefresh later stops the spinner once the main
 * looper runs; with a null listener, onRefresh ends the spinner by itself.
 */
package melnevex.lib.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private SwipeRefreshLayout attachedLayout() {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(activity);
        // Setting the layout as the content view attaches it to the activity's window before the
        // helper uses it.
        activity.setContentView(layout);
        return layout;
    }

    @Test
    public void pullReloadsAndFinishingStopsTheSpinner() {
        // A one-element array lets the anonymous listener count calls, since it can only capture
        // effectively final locals.
        final int[] reloads = {0};
        SwipeRefreshLayout layout = attachedLayout();
        SwipeRefreshHelper helper = new SwipeRefreshHelper(activity, layout, new RefreshListener() {
            @Override
            public void onRefresh() {
                reloads[0]++;
            }
        });

        // The spinner is set running as a pull would leave it, so the helper's effect on it can be
        // seen.
        layout.setRefreshing(true);
        helper.onRefresh();
        assertEquals(1, reloads[0]);

        helper.finishRefresh(false);
        // The looper is drained before checking, so any work finishRefresh posted to the main
        // thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void aPullWithoutListenerOnlyEndsTheSpinner() {
        SwipeRefreshLayout layout = attachedLayout();
        SwipeRefreshHelper helper = new SwipeRefreshHelper(activity, layout, null);

        layout.setRefreshing(true);
        helper.onRefresh();
        // No idle step here: with no listener the spinner is already off when onRefresh returns.
        assertFalse(layout.isRefreshing());
    }
}
