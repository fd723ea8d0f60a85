/*
 * Adapts ArticleActivity to this host. It supplies file paths under the app's files directory, the
 * screens to open, and no-op tracking hooks. requestSignedUrl takes the lane from the "laneInfo"
 * extra and calls the static sign, which ReaderLaneActivity also uses. sign asks ApiClient for
 * private content on a new thread, then passes the JSON body's "url" to done or an error message
 * to failed.
 */
package lane;

import android.content.Intent;

import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.ui.ArticleActivity;
import com.ixvavel.gapp.ui.LaneActivity;
import com.ixvavel.gapp.ui.QuoteActivity;
import com.ixvavel.gapp.ui.WebViewActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.function.Consumer;

/** The README's example host: its article screen, with the bookmark and quote screens it opens. */
public class ReaderArticleActivity extends ArticleActivity {
    /**
     * These are the same two files that Bookmarks uses as its lane and settings keys, so both
     * screens read and write one pair of files.
     */
    @Override protected String getBookmarkKey() { return new File(getFilesDir(), "bookmarks.json").getPath(); }
    @Override protected String getRecentKey() { return new File(getFilesDir(), "recent.json").getPath(); }
    @Override protected Class getBookmarkActivity() { return Bookmarks.class; }
    @Override protected Class getWebActivity() { return WebViewActivity.class; }
    @Override protected Class getShareActivity() { return Quote.class; }
    /**
     * The page, change and video hooks do nothing here.
     */
    @Override protected void markPageLoaded(String title, int index) { }
    @Override protected void onPageChanged(int index) { }
    @Override protected void trackVideoPlay(String title, String videoId) { }
    @Override protected void requestSignedUrl(String url, SignCallback callback) {
        // The intent must carry a LaneInfo under "laneInfo". Its isbn and url become sign's isbn
        // and base URL.
        LaneInfo lane = (LaneInfo) getIntent().getSerializableExtra("laneInfo");
        // The method references adapt the callback's two methods to sign's consumers.
        sign(lane.isbn, lane.url, url, callback::onSuccess, callback::onFailure);
    }

    /** A private file's one-off link from the lane service (off the main thread, as it waits). */
    static void sign(String isbn, String baseUrl, String url, Consumer<String> done, Consumer<String> failed) {
        // Both consumers run on this worker thread, not the UI thread.
        new Thread(() -> {
            // Only the isbn is set on the LaneInfo that is sent.
            LaneInfo lane = new LaneInfo();
            lane.isbn = isbn;
            try {
                // The path is taken relative to the base by cutting off the base's length. With
                // base ".../lanes/GL-0001/" and url ".../lanes/GL-0001/text/a.html", the path is
                // "text/a.html". A url shorter than the base throws and goes to failed.
                HttpResult result = ApiClient.getInstance().getPrivateContent(lane, url.substring(baseUrl.length()));
                // A body that is not JSON, or that lacks a "url" string, throws and is reported as
                // a failure.
                done.accept(new JSONObject(result.body()).getString("url"));
            } catch (Exception e) {
                // With failed null, errors are dropped and neither consumer is called. The message
                // passed on may itself be null.
                if (failed != null) failed.accept(e.getMessage());
            }
        }).start();
    }

    /** The lane's bookmarks and recent reading, which return the bookmark picked. */
    public static class Bookmarks extends LaneActivity {
        @Override protected String getLaneKey() { return new File(getFilesDir(), "bookmarks.json").getPath(); }
        @Override protected String getSettingsKey() { return new File(getFilesDir(), "recent.json").getPath(); }
    }

    /** A quote tapped in an article, shared as text. */
    public static class Quote extends QuoteActivity {
        @Override protected void shareText(String text) {
            // Offers the text through the system chooser, which has no title.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text), null));
        }
    }
}
