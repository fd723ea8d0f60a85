/*
 * For each ListConfig in the first argument list, downloads the file named by its label with
 * ".___.svg" removed, skipping entries outside the lane folder or already present. Each download
 * shows overlay progress on the given ArticleWebView through ArticleOverlayHandler. A successful
 * one records the label and deletes the file named by the full label. Each attempted entry is
 * reported through onProgressUpdate to the ProgressListener on the UI thread. saveArticle runs
 * after the loop whatever the outcome, and the result holds only successfully downloaded labels.
 */
package com.ixvavel.gapp.async;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.ListConfig;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.ui.views.ArticleWebView;
import com.ixvavel.gapp.utils.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SvgDownloadTask extends AsyncTask<ArrayList<ListConfig>, String, ArrayList<String>> {

    LaneInfo laneInfo;
    ContentDocument laneIndex;
    String articleId;
    int index;
    Context context;
    ProgressListener listener;
    ArticleWebView webView;

    /**
     * index picks the section in laneIndex whose name becomes the key file in saveArticle.
     */
    public SvgDownloadTask(ProgressListener listener,
                           LaneInfo laneInfo,
                           ContentDocument laneIndex,
                           String articleId,
                           int index,
                           Context context,
                           ArticleWebView webView) {

        this.listener = listener;
        this.laneInfo = laneInfo;
        this.laneIndex = laneIndex;
        this.index = index;
        this.context = context;
        this.webView = webView;
        this.articleId = articleId;
    }

    public interface ProgressListener {
        public void onItemDownloaded(String item);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

        if (listener != null) {
            listener.onItemDownloaded(values[0]);
        }
    }

    /**
     * Passes articleId, the section's file path in the lane folder and a key built from the isbn
     * to saveSecureContent.
     */
    private void saveArticle() {
        Section section = laneIndex.sections.get(index);
        String keyFile = laneInfo.path + "/" + section.name;
        String key = CryptoHelper.buildKey(laneInfo.isbn);
        LaneContentManager downloader = new LaneContentManager(context);

        downloader.saveSecureContent(articleId, keyFile, key);
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<ListConfig>... entries) {
        ArrayList<String> downloaded = new ArrayList<>();

        for (ListConfig entry : entries[0]) {
            // replace removes every occurrence, so "map.png.___.svg" gives "map.png".
            String file = laneInfo.path + "/" + entry.getLabel().replace(".___.svg", "");

            // Both paths are checked because the stripped one is written and the full one may be
            // deleted.
            if (!isInsideLaneFolder(file) || !isInsideLaneFolder(laneInfo.path + "/" + entry.getLabel())) {
                continue;
            }

            if (FileUtils2.fileExists(file)) {
                continue;
            }

            String url = laneInfo.url + entry.getLabel().replace(".___.svg", "");

            final ArticleOverlayHandler overlayHandler = new ArticleOverlayHandler(context, webView);
            // A new handler per entry adds an indicator for the entry's step. It is then updated
            // with the fraction scaled by 360 and truncated, so 0.5 becomes 180.
            overlayHandler.obtainMessage(ArticleOverlayHandler.MSG_ADD_PROGRESS, entry.getStep()).sendToTarget();

            boolean downloadSuccessful = LaneContentManager.downloadFileWithProgress(
                    file,
                    url,
                    new LaneContentManager.ProgressListener() {
                        @Override
                        public void onProgress(float percent) {
                            overlayHandler.obtainMessage(ArticleOverlayHandler.MSG_UPDATE_PROGRESS, (int) (percent * 360 / 1)).sendToTarget();
                        }
                    }
            );

            if (downloadSuccessful) {
                downloaded.add(entry.getLabel());
                deleteFile(laneInfo.path + "/" + entry.getLabel());
            }

            // Published for failed downloads too. Skipped entries are never published.
            publishProgress(entry.getLabel());
        }

        saveArticle();

        return downloaded;
    }

    private void deleteFile(String filename) {
        LaneContentManager.deleteFile(filename);
    }

    private boolean isInsideLaneFolder(String file) {
        try {
            String base = new File(laneInfo.path).getCanonicalPath();
            String target = new File(file).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
