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

    private ContentDocument article;
    private LaneInfo session;

    public ImageDownloadTask(LaneInfo session, ContentDocument article) {
        this.session = session;
        this.article = article;
    }

    @Override
    protected Void doInBackground(Void... args) {
        if (article != null && article.sections != null) {

            for (Section section : article.sections) {
                if (section.cover != null && section.cover.trim().length() != 0){
                    String url = session.url + section.cover;
                    String file = session.path + "/" + section.cover;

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

    private boolean isInsideLaneFolder(String file) {
        try {
            String base = new File(session.path).getCanonicalPath();
            String target = new File(file).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void runInBackground() {
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
