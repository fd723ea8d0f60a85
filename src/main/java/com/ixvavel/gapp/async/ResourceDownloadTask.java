/*
 * Walks a lane index's sections in order on a thread-pool AsyncTask and makes sure each section's
 * files exist under the lane path. Sections that do not show a hero image have their HTML page
 * fetched, its images and stylesheets downloaded, and the page written only once every asset
 * succeeded; hero sections get their hero and media files instead, with private ones fetched
 * through a URL returned by ApiClient. Stylesheets are followed recursively through @import rules
 * and @font-face urls, and a file already present ends that branch with success. A
 * PermissionException or AuthException stops the walk and is reported through DownloadCallback,
 * while progress is published as a count of handled sections.
 */
package com.ixvavel.gapp.async;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.utils.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONException;
import org.json.JSONObject;

import exceptions.AuthException;
import exceptions.PermissionException;

/**
 * Creates a background task that runs through the sections and ensures that
 * appropriate and essential resources have been downloaded to the device.
 */

public class ResourceDownloadTask extends AsyncTask<Void, Integer, Void> {

    public static ConcurrentHashMap<String, ResourceDownloadTask> runningTasks = new ConcurrentHashMap<>();
    
    private Callback<Integer> progressListener;
    private LaneContentManager fileStore;
    private OkHttpClient httpClient;
    private LaneInfo lane;
    private ContentDocument index;
    private DownloadCallback callback;
    /**
     * Count of sections handled so far, reset at the start of doInBackground and read by
     * getProgress.
     */
    private int progress;

    public ResourceDownloadTask(Context context, LaneInfo lane, ContentDocument index) {
        this.lane = lane;
        this.index = index;
        this.httpClient = new OkHttpClient();
        this.fileStore = new LaneContentManager(context);
    }

    /**
     * Download a section's hero and media resources
     */
    private void downloadEntryResources(Section section) throws AuthException, PermissionException {
        // Public sections download directly and private ones only when resolvePermission() is
        // above 0; a type matching neither, compared ignoring case, downloads nothing.
        if(section.type.equalsIgnoreCase("public")){
            if (section.hero != null && section.hero.trim().length() > 0) {
                downloadResource(section.hero);
            }

            if(section.media != null && section.media.trim().length() > 0){
                downloadResource(section.media);
            }
        }else if(section.type.equalsIgnoreCase("private") && lane.resolvePermission()>0){
            if (section.hero != null && section.hero.trim().length() > 0) {
                downloadPrivateResource(section.hero);
            }

            if(section.media != null && section.media.trim().length() > 0){
                downloadPrivateResource(section.media);
            }
        }

    }

    /**
     * Download the media file for private pages
     */
    private boolean downloadPrivateResource(String name) throws AuthException, PermissionException {
        // Private media is stored under its name plus ".private", apart from any public file of
        // the same name.
        String filePath = lane.path + "/" + name + ".private";
        if (!isWithinFolder(lane.path, filePath)) {
            return false;
        }
        // Returns true only when the file already exists; every other path, including a completed
        // download, returns false.
        if (new File(filePath).isFile()) {
            return true;
        }

        HttpResult response = ApiClient.getInstance().getPrivateContent(lane, name);
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(response.body());
            String redirectTo = json.optString("url");
            if (redirectTo == null || !redirectTo.startsWith("http://")) {
                return false;
            }
            // The lane's isbn is passed with the target path and URL, and null is passed as the
            // progress listener.
            fileStore.decryptUrlWithProgress(lane.isbn, filePath, new URL(redirectTo), null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Wrapper around URL downloads which figures out how to handle a relative
     * URL based on the path. Images and fonts are downloaded, and css documents
     * are scanned for imports and font dependencies, which are downloaded too.
     */
    private boolean downloadResource(String relativePath) {

        String absolutePath = lane.path + "/" + relativePath;
        if (!isWithinFolder(lane.path, absolutePath)) {
            return false;
        }
        // An existing file counts as success without any request, which also stops stylesheet
        // recursion at files saved earlier.
        if (new File(absolutePath).isFile()) {
            return true;
        }

        String remoteUrl = lane.url + relativePath;

        // The leading folder name picks the handling: Images and Fonts are saved as fetched,
        // Styles are parsed for dependencies, and any other prefix returns false.
        if (relativePath.startsWith("Images") || relativePath.startsWith("Fonts")) {
            try {
                return LaneContentManager.downloadToFile(absolutePath, new URL(remoteUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (relativePath.startsWith("Styles")) {
            try {
                boolean result = true;
                String cssSource = null;
                Request req = new Request.Builder().url(remoteUrl).build();
                Response resp = this.httpClient.newCall(req).execute();
                if (resp.isSuccessful()) {
                    cssSource = resp.body().string();
                } else {
                    return false;
                }

                // Load up linked stylesheets
                for (String cssPath : findCssImports(cssSource)) {
                    // Every import is attempted even after one fails, but a single failure keeps
                    // this stylesheet from being saved.
                    if((downloadResource(cssPath) == false))result=false;
                }

                // Load up font files
                for (ArrayList<String> fontFaceUrls : findFontUrls(cssSource)) {
                    // A font face counts as satisfied when any one of its urls downloads; a face
                    // with none downloaded fails the stylesheet.
                    boolean foundIt = false;
                    for (String url : fontFaceUrls) {
                        if (downloadResource(url)) {
                            foundIt = true;
                        }
                    }

                    if (!foundIt) {
                        result=false;
                    }
                }
                // The stylesheet is written only after all its dependencies exist, so a failed run
                // leaves no file and the next run fetches it again.
                if(result)
                return LaneContentManager.writeStringToFile(absolutePath, cssSource);
                else return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /** Fetch a referenced HTML document and store it in the filesystem
     */
    private void downloadPage(Section section) throws AuthException, PermissionException {
        // An existing page file skips the section entirely, so pages written earlier are not
        // fetched again.
        String absolutePath = lane.path + "/" + section.name;
        if (!isWithinFolder(lane.path, absolutePath)) {
            return;
        }
        if (new File(absolutePath).isFile()) {
            return;
        }

        String remoteUrl = lane.url + section.name;
        if (section.type.equalsIgnoreCase("private")) {
            if (lane.resolvePermission() == 0) {
                return;
            }

            HttpResult response = ApiClient.getInstance().getPrivateContent(lane, section.name);
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                return;
            }

            try {
                JSONObject json = new JSONObject(response.body());
                String redirectTo = json.optString("url");
                if (redirectTo == null || !redirectTo.startsWith("http://")) {
                    return;
                }
                remoteUrl = redirectTo;
                
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            String htmlSource = null;
            Request req = new Request.Builder().url(remoteUrl).build();
            Response resp = this.httpClient.newCall(req).execute();
            if (resp.isSuccessful()) {
                htmlSource = resp.body().string();
            } else {
                return;
            }

            boolean readyToSave = true;
            // Each asset is attempted even after a failure; any failure means the page is not
            // written, so the next run retries it.
            for (String resource : findHtmlAssets(htmlSource)) {
                if (!downloadResource(resource)) {
                    readyToSave = false;
                }
            }

            if(!readyToSave) return;

            // The page source is handed with the lane's isbn to fileStore.decryptStringToFile,
            // which writes it at the section's path.
            fileStore.decryptStringToFile(lane.isbn, absolutePath, htmlSource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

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

    private ArrayList<String> findFontFaces(String cssContent) {
        ArrayList<String> fontFaces = new ArrayList<>();
        Pattern fontFacePattern = Pattern.compile("@font\\-face\\s*\\{[^\\}]*\\}");
        Matcher matches = fontFacePattern.matcher(cssContent);
        while (matches.find()) {
            fontFaces.add(matches.group());
        }
        return fontFaces;
    }

    private ArrayList<ArrayList<String>> findFontUrls(String cssContent) {
        ArrayList<ArrayList<String>> results = new ArrayList<>();
        for (String fontFace : findFontFaces(cssContent)) {
            ArrayList<String> urls = findUrls(fontFace);
            if (urls != null && urls.size() > 0) {
                results.add(urls);
            }
        }

        return results;
    }

    /**
     * Returns the argument of each url(...), e.g. url( "../Fonts/a.woff" ) gives "Fonts/a.woff":
     * trimmed, matching quotes stripped, then one leading "../" removed; values beginning with
     * 'data: including the single quote are skipped.
     */
    private ArrayList<String> findUrls(String urlDeclarations) {
        ArrayList<String> urls = new ArrayList<>();
        Pattern pattern = Pattern.compile("url\\s*\\(([^\\)]*)\\)");
        Matcher matcher = pattern.matcher(urlDeclarations);
        while (matcher.find()) {
            String url = matcher.group(1).trim();
            if (url.startsWith("'data:")) {
                continue;
            }

            // strip surrounding quotes
            if (url.length() > 1 && (url.startsWith("'") || url.startsWith("\"")) && url.endsWith(url.substring(0, 1))) {
                url = url.substring(1, url.length() - 1).trim();
            }

            if (url.startsWith("../")) {
                url = url.substring(3);
            }

            urls.add(url);
        }
        return urls;
    }

    /**
     * Find paths referenced by a given CSS style sheet
     */
    private ArrayList<String> findCssImports(String stylesheet) {
        ArrayList<String> urls = new ArrayList<>();
        // Matches only @import url(...) forms followed by ";". Paths ending in ".css" get
        // "Styles/" prefixed, so url('base.css'); becomes "Styles/base.css"; others stay as
        // written and downloadResource rejects them unless they start with Images, Fonts or
        // Styles.
        Pattern pattern = Pattern.compile("@import\\s*url\\s*\\(\\s*['\"]?([^'\"\\)]*)['\"]?\\s*\\);");
        Matcher matcher = pattern.matcher(stylesheet);
        while (matcher.find()) {
            String url = matcher.group(1).trim();
            if (url.endsWith(".css")) {
                url = "Styles/" + url;
            }
            urls.add(url);
        }
        return urls;
    }

    /**
     * Find all images and stylesheets in a given html document
     */
    private ArrayList<String> findHtmlAssets(String htmlContent) {
        // Collects img src values starting with "Images" and stylesheet link href values starting
        // with "Styles", images first and each path once; other references, such as absolute URLs,
        // are ignored.
        ArrayList<String> assets = new ArrayList<>();
        
        HtmlCleaner cleaner = new HtmlCleaner();
        TagNode doc = cleaner.clean(htmlContent);

        // Find images
        TagNode[] images = doc.getElementsByName("img", true);
        for (int i = 0; i < images.length; i++) {
            String imagePath = images[i].getAttributeByName("src");
            if (imagePath == null || !imagePath.startsWith("Images")) {
                continue;
            }

            if (assets.contains(imagePath)) {
                continue;
            }

            assets.add(imagePath);
        }

        // Find stylesheets
        TagNode[] stylesheets = doc.getElementsByAttValue("rel", "stylesheet", true, false);
        for (int i = 0; i < stylesheets.length; i++) {
            String stylesheetPath = stylesheets[i].getAttributeByName("href");
            if (stylesheetPath == null || !stylesheetPath.startsWith("Styles")) {
                continue;
            }

            if (assets.contains(stylesheetPath)) {
                continue;
            }

            assets.add(stylesheetPath);
        }

        return assets;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Without an index or section list nothing is downloaded and no progress is published.
        if (index == null || index.sections == null) {
            return null;
        }

        progress = 0;
        try {
            for (Section section : index.sections) {

                // showsHeroImage decides between fetching the whole page and fetching only the
                // hero and media files.
                if (!section.showsHeroImage()) {
                    downloadPage(section);
                }else{
                    downloadEntryResources(section);
                }
                // Published after each section whatever its outcome, so the value equals sections
                // handled; after the third section listeners get 3.
                publishProgress(++progress);
            }
        } catch (PermissionException e) {
            if (callback != null) {
                callback.onNetworkError();
            }
        } catch (AuthException e) {
            if (callback != null) {
                callback.onServerError();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressListener == null) {
            return;
        }

        progressListener.onResult(values[0]);
    }

    public void start() {
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public int getProgress() {
        return progress;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setProgressListener(Callback<Integer> listener) {
        progressListener = listener;
    }
    
    /**
     * Receives the two failure kinds from doInBackground, which calls it directly on the
     * background thread.
     */
    public interface DownloadCallback {

        void onNetworkError();

        void onServerError();
    }
}
