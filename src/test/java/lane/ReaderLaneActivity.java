/*
 * Adapts LaneActivity2 to show the fixed lane GL-0001. The base URL is built from the lane id
 * through ServiceUrls.backendUrl. Availability is decided from the device's network state alone.
 * The lane's permission is fetched on a new thread and answered on the UI thread. Content links go
 * through ReaderArticleActivity.sign, with only a success consumer.
 */
package lane;

import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.ui.LaneActivity2;
import com.ixvavel.gapp.utils.AppUtils;

import java.io.File;

import melnevex.lib.service.ServiceUrls;

/** The README's example host: its lane screen, showing the lane GL-0001 of the lane service. */
public class ReaderLaneActivity extends LaneActivity2 {
    @Override protected String getLaneId() { return "GL-0001"; }
    @Override protected String getRemoteBaseUrl() {
        // The lane id is put into the path, so the base ends in "/lanes/GL-0001/". sign removes
        // this prefix from content URLs.
        return ServiceUrls.backendUrl("http://s.contenthost.example/lanes/" + getLaneId() + "/");
    }
    @Override protected String getDataRootPath() { return new LaneContentManager(this).getStorageDirectory(); }
    /**
     * This is the same recent.json that the article screen uses as its recent key.
     */
    @Override protected String getStoragePath() { return new File(getFilesDir(), "recent.json").getPath(); }
    @Override protected Class getPreviewActivityClass() { return ReaderArticleActivity.class; }
    @Override protected Class getReadingActivityClass() { return ReaderArticleActivity.Bookmarks.class; }
    @Override protected void checkRemoteAvailable(String baseUrl, ReadyCallback callback) {
        // Answers at once from the network state, ignoring baseUrl.
        callback.onAvailabilityChecked(AppUtils.isNetworkAvailable(this));
    }
    @Override protected void fetchLaneInfo(String id, LaneCallback callback) {
        new Thread(() -> {
            // The request is made off the UI thread, and the callback is posted back to it.
            // Success means status 200, and the body is passed either way.
            HttpResult result = ApiClient.getInstance().getPermission(id);
            runOnUiThread(() -> callback.onFetched(result.statusCode == 200, result.body()));
        }).start();
    }
    @Override protected void fetchContent(String url, SuccessCallback callback) {
        // No failure consumer is passed, so only a success reaches the callback, and it does so on
        // sign's worker thread.
        ReaderArticleActivity.sign(getLaneId(), getRemoteBaseUrl(), url, callback::onSuccess, null);
    }
    @Override protected boolean isLaneOffline() { return false; }
    @Override protected void prepareDownloadUi() { }
    @Override protected void onLaneReady(String laneUrl) { }
    @Override protected void onShowInfoSelected() { }
    @Override protected void onPrimaryActionSelected() { }
}
