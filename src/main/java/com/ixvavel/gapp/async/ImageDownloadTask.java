/*
 * Downloads in the background the cover of each section in a ContentDocument, from laneInfo.url
 * plus the cover to laneInfo.path plus the cover. Sections with a blank cover, targets outside the
 * lane folder and files already present are skipped. A malformed URL is printed and the loop goes
 * on.
 */
package com.ixvavel.gapp.async;

import android.os.AsyncTask;

import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {

    private ContentDocument laneIndex;
    private LaneInfo laneInfo;

    public ImageDownloadTask(LaneInfo laneInfo, ContentDocument laneIndex) {
        this.laneInfo = laneInfo;
        this.laneIndex = laneIndex;
    }

    @Override
    protected Void doInBackground(Void... args) {
        if (laneIndex != null && laneIndex.sections != null) {

            for (Section section : laneIndex.sections) {
                if (section.cover != null && section.cover.trim().length() != 0){
                    String url = laneInfo.url + section.cover;
                    String file = laneInfo.path + "/" + section.cover;

                    if (!isInsideLaneFolder(file)) {
                        continue;
                    }

                    if (new File(file).isFile()) {
                        continue;
                    }

                    try {
                        LaneContentManager.downloadToFile(file, new URL(url));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Compares canonical paths so ".." segments are resolved. The base gets a trailing separator,
     * so "/x/lane2/a" is rejected for base "/x/lane", and the folder itself fails too.
     */
    private boolean isInsideLaneFolder(String file) {
        try {
            String base = new File(laneInfo.path).getCanonicalPath();
            String target = new File(file).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the shared thread pool so this task can run alongside other AsyncTasks instead of
     * waiting in the serial queue.
     */
    public void runInBackground() {
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
