/*
 * Downloads a lane's index.json from its base URL, parses it into a ContentDocument, writes the
 * raw JSON and the cover image into the output folder, and copies the index metadata onto a
 * LaneInfo built in the constructor. The work runs in doInBackground on the thread pool started by
 * start(). The same LaneInfo is returned whether or not loading succeeded, so callers still get
 * its path fields after a failure.
 */
package com.ixvavel.gapp.async;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import logging.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads an index document from the lane's base url and stores it in the local file system
 */

public class LaneIndexLoader extends AsyncTask<Void, ContentDocument, LaneInfo> {

    private static final String TAG = Logger.tagFor(LaneIndexLoader.class);

    private LaneContentManager fileStore;
    private Context context;
    private String baseUrl;
    private boolean remote;
    private LaneInfo lane;
    private String cachePath;
    private String outputPath;

    public LaneIndexLoader(Context context, String baseUrl, boolean remote, String cachePath, String outputPath) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.remote = remote;
        this.fileStore = new LaneContentManager(context);
        this.remote = true;
        this.cachePath = cachePath;
        this.outputPath = outputPath;
        // Built up front so doInBackground can return it even when the fetch or parse fails.
        this.lane = new LaneInfo(cachePath, baseUrl, outputPath);
    }

    /**
     * Copies title, subtitle, publisher, publisher id, cover and hero from the index meta and
     * stamps the lane with the current wall-clock time in milliseconds.
     */
    private void applyIndexMetadata(ContentDocument index, LaneInfo lane) {
        lane.title = index.meta.title;
        lane.subtitle = index.meta.subtitle;
        lane.publisher = index.meta.publisher;
        lane.publisherId = index.meta.publisherId;
        lane.cover = index.meta.cover;
        lane.hero = index.meta.hero;
        lane.timestamp = System.currentTimeMillis();
    }

    /** Download the index json from the base url
     *
     * @return the index json, or null if the request was not successful
     * @throws IOException
     */
    private String fetchIndexJson() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // baseUrl is joined directly, so it must end with "/" for "index.json" to resolve inside
        // it.
        Request request = new Request.Builder()
            .url(baseUrl + "index.json")
            .build();

        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        }
        return null;
    }

    private void downloadCover(ContentDocument index, String path) throws MalformedURLException {

        // A null or blank cover skips the download; the cover is saved under the same relative
        // path it has below the base URL.
        if (index.meta.cover != null && index.meta.cover.trim().length() > 0) {
            String imageUrl = baseUrl + index.meta.cover;
            String coverPath = path + "/" + index.meta.cover;
            if (!isWithinFolder(path, coverPath)) {
                return;
            }
           
           LaneContentManager.downloadToFile(coverPath, new URL(imageUrl));
        }
    }

    /**
     * Both paths are canonicalized, resolving ".." segments, and a separator is appended to the
     * base so a sibling folder fails: with base /data/lane, /data/lane2/x does not start with
     * "/data/lane/". The base itself and any path that cannot be canonicalized return false.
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

    @Override
    protected LaneInfo doInBackground(Void... Void) {

        OkHttpClient client = new OkHttpClient();
        String indexJson = null;
        try {
            Logger.log(TAG, "Loading information from lane index");
            // A non-success response leaves indexJson null, the getBytes call then throws, and the
            // catch below prints it, so no files are written and no metadata is applied.
            indexJson = fetchIndexJson();

            InputStream reader = new ByteArrayInputStream(indexJson.getBytes("utf-8"));
            // Parsing happens before anything is written, so a body that fails to parse leaves the
            // output folder untouched.
            ContentDocument index = ContentDocument.parseStream(reader);

            LaneContentManager.writeStringToFile(outputPath + "/index.json", indexJson);

            downloadCover(index, outputPath);

            applyIndexMetadata(index, lane);

            // Progress is published once, with the parsed index, after all file work has finished.
            publishProgress(index);
            return lane;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lane;
    }

    /**
     * Start the Indexing Task
     */
    public void start() {
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        super.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
