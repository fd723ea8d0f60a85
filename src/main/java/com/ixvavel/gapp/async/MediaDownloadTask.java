/*
 * Fetches one lazily loaded asset of a lane off the UI thread and drives the article WebView's
 * progress wheel and image swap through ArticleOverlayHandler messages. The item's label, with its
 * ".___.svg" marker removed, names both the local file under the lane path and the remote file
 * under the lane URL. A file already cached only triggers the image swap; otherwise a wheel is
 * added, updated as the download reports progress, and the image is swapped after the download
 * call returns.
 */
package com.ixvavel.gapp.async;

import android.content.Context;

import com.android.volley.Response;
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

/*
 *@file_name  MediaDownloadTask.java
 *@description download lazy load content
 */
public class MediaDownloadTask implements Runnable {

    Context context;
    ArticleWebView webView;
    LaneInfo lane;
    ContentDocument index;
    int position;
    String name;
    ListConfig item;

    public MediaDownloadTask(LaneInfo lane, ContentDocument index, String name, int position, Context context, ArticleWebView webView, ListConfig item) {
        this.lane = lane;

        this.index = index;
        this.position = position;
        this.context = context;
        this.webView = webView;
        this.name = name;
        this.item = item;
    }

    /**
     * Decrypts the section's stored file with a key built from the lane's isbn, rewrites
     * references to the marked label, and saves the result encrypted with the same key; a missing
     * file or an empty result saves nothing.
     */
    private void fetchAsset() {
        Section section = index.sections.get(position);
        final String path = lane.path + "/" + section.name;
        if (FileUtils2.exists(path)) {
            final String key = CryptoHelper.buildKey(lane.isbn);
            LaneContentManager fs = new LaneContentManager(context);
            fs.decryptFileAsync(path, key, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    String content = rewriteSvgReferences(result, item);
                    if (content != null && !content.equals("")) {
                        LaneContentManager fs = new LaneContentManager(context);
                        fs.saveSecureContent(content, path, key);
                    }
                }
            });
        }
    }

    /**
     * Replaces every occurrence of the marked label with its unmarked name, e.g.
     * "Images/a.png.___.svg" becomes "Images/a.png"; a null input yields "", which the caller
     * treats as nothing to save.
     */
    private String rewriteSvgReferences(String result, ListConfig item) {

        if (result == null) {
            return "";
        }

        if (item.getLabel().contains(".___.svg")) {
            String originalImage = item.getLabel().replace(".___.svg", "");
            if (result.contains(item.getLabel())) {
                result = result.replace(item.getLabel(), originalImage);
            }
        }
        return result;
    }

    @Override
    public void run() {
        String rawPath = lane.path + "/" + item.getLabel().replace(".___.svg", "");
        // The label comes from the content, so a path whose canonical form falls outside the lane
        // folder is dropped without sending any message.
        if (!isWithinFolder(lane.path, rawPath)) {
            return;
        }
        if (FileUtils2.isCached(rawPath)) {
            // Each handler is bound to the main looper, so these messages run on the UI thread in
            // the order they are sent.
            final ArticleOverlayHandler handler = new ArticleOverlayHandler(context, webView);
            handler.obtainMessage(ArticleOverlayHandler.MSG_REPLACE_IMAGE, item).sendToTarget();
            return;
        }

        String fetchUrl = lane.url + item.getLabel().replace(".___.svg", "");

        //update progress on main ui thread

        final ArticleOverlayHandler handler = new ArticleOverlayHandler(context, webView);
        handler.obtainMessage(ArticleOverlayHandler.MSG_ADD_PROGRESS, item).sendToTarget();

        LaneContentManager.downloadFileWithProgress(rawPath, fetchUrl, new LaneContentManager.ProgressListener() {
            @Override
            public void onProgress(float percentage) {
                // The fraction is scaled to degrees: 0.5 gives 180, and 1 gives 360, at which
                // updateProgressWheel removes the wheel.
                int progress = (int) (360 * percentage / 1);
                handler.obtainMessage(ArticleOverlayHandler.MSG_UPDATE_PROGRESS, progress, -1, item).sendToTarget();
            }
        });

        // Sent after the download call returns, telling the page to swap in the stored image.
        handler.obtainMessage(ArticleOverlayHandler.MSG_REPLACE_IMAGE, item).sendToTarget();
    }

    /**
     * Same canonical-path containment check as the other loaders: a separator is appended so a
     * sibling folder whose name starts with the base's name fails.
     */
    private static boolean isWithinFolder(String base, String path) {
        try {
            String basePath = new File(base + "/").getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void removeFile(String path) {
        LaneContentManager.deleteFile(path);
    }
}
