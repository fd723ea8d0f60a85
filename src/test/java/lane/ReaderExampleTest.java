package lane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.LaneService;
import com.ixvavel.gapp.controllers.DatabaseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import it.sephiroth.android.library.widget.HListView;

import java.time.Duration;

/**
 * The README's example host against the stand-in: signed in to the lane service, its lane screen
 * lists the lane's articles, and tapping one opens its article screen on that article; a private
 * article of a lane the reader bought comes through the link the host asks the lane service for;
 * its quote screen shows the quote and author it is given, even without an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExampleTest {

    @Test
    public void theHostOpensALaneAndAnArticle() throws Exception {
        LaneService.start();
        LaneService.signIn("reader@example.com", "reader-pass");

        ReaderLaneActivity laneScreen = Robolectric.buildActivity(ReaderLaneActivity.class).setup().get();
        HListView list = laneScreen.findViewById(AppResources.Id.lane_content_list);
        LaneService.runUntil("lane listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("Garden Lanes", ((TextView) laneScreen.findViewById(AppResources.Id.lane_content_title)).getText().toString());
        // A spacer stands before the lane's articles.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Before you set out", ((TextView) first.findViewById(AppResources.Id.title)).getText().toString());

        list.performItemClick(first, 1, list.getAdapter().getItemId(1));

        Intent opened = shadowOf(laneScreen).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ReaderArticleActivity.class.getName(), opened.getComponent().getClassName());
        ReaderArticleActivity articleScreen = Robolectric.buildActivity(ReaderArticleActivity.class, opened).setup().get();
        LaneService.runUntil("article shown", () -> shown(articleScreen, 0) != null);
        assertTrue(shown(articleScreen, 0).contains("Bring water and a map."));
        // The page scripts it injects include the jQuery the build copies into the assets.
        articleScreen.getAssets().open("js/jquery.min.js").close();
    }

    @Test
    public void aPrivateArticleOpensThroughItsSignedLink() throws Exception {
        LaneService.start();
        LaneService.signIn("reader@example.com", "reader-pass");
        ReaderLaneActivity laneScreen = Robolectric.buildActivity(ReaderLaneActivity.class).setup().get();
        HListView list = laneScreen.findViewById(AppResources.Id.lane_content_list);
        LaneService.runUntil("lane listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View market = list.getAdapter().getView(4, null, list);
        assertEquals("The market walk", ((TextView) market.findViewById(AppResources.Id.title)).getText().toString());
        // The reader bought the lane: the lane screen keeps the service's answer before the tap.
        LaneService.runUntil("permission kept", () -> DatabaseController.getInstance().getLaneByIsbn("GL-0001") != null
                && DatabaseController.getInstance().getLaneByIsbn("GL-0001").resolvePermission() > 0);
        list.performItemClick(market, 4, list.getAdapter().getItemId(4));
        Intent opened = shadowOf(laneScreen).getNextStartedActivity();
        ReaderArticleActivity articleScreen = Robolectric.buildActivity(ReaderArticleActivity.class, opened).setup().get();
        // The page looks for the file every 500 ms until the download has saved it.
        LaneService.runUntil("article shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shown(articleScreen, 3) != null;
        });
        assertTrue(shown(articleScreen, 3).contains("Stalls open at six."));
    }

    @Test
    public void aQuoteWithoutAnImageStillShowsItsTextAndAuthor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderArticleActivity.Quote.class)
                .putExtra("quote", "Bring water and a map.").putExtra("author", "Garden Lanes");
        ReaderArticleActivity.Quote quote = Robolectric.buildActivity(ReaderArticleActivity.Quote.class, intent).setup().get();
        assertEquals("Bring water and a map.", ((TextView) quote.findViewById(AppResources.Id.QUOTE_TEXT)).getText().toString());
        assertEquals("Garden Lanes", ((TextView) quote.findViewById(AppResources.Id.QUOTE_AUTHOR)).getText().toString());
    }

    /** The HTML the article page's web view was given, or null while none. */
    private static String shown(ReaderArticleActivity screen, int page) {
        View view = screen.findViewById(AppResources.Id.pager).findViewWithTag(page);
        if (view == null) return null;
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }
}
