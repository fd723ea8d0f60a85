/*
 * Fetches a lane's archive page, follows its stylesheet links and stores each stylesheet, the
 * stylesheets it imports and the font files its @font-face rules name, then downloads the lane's
 * hero image. run() drives this: downloadFromArchive parses archive.html, and downloadResource
 * maps each relative path to a file under content.path, sending Fonts paths to downloadFont and
 * Styles paths to downloadStylesheet, which calls back into downloadStyleAssets. Every local path
 * must resolve below the content directory, and files already present are skipped, so a rerun only
 * fetches what is missing. Work runs synchronously on the caller's thread.
 */
package com.ixvavel.gapp.async;

import android.content.Context;

import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * Downloads the stylesheets, fonts and hero image of an information lane.
 */
public class LaneFetchJob implements Runnable {
    private static final String logTag = Logger.tagFor(LaneFetchJob.class);
    private boolean preview;
    private LaneInfo content;
    private String pageUrl;
    private ContentDocument lane;
    private Context context;

    public LaneFetchJob(Context context, String pageUrl, boolean preview, LaneInfo content, ContentDocument lane) {
        this.pageUrl = pageUrl;
        this.content = content;
        this.preview = preview;
        // A page URL on this fixed host prefix forces preview mode even when the caller passed
        // false; preview only changes the hero image's target directory.
        if (this.preview == false
            && pageUrl != null
            && pageUrl.startsWith("http://s.contenthost.example/")) {
            this.preview = true;
        }
        this.context = context;
        this.lane = lane;
    }

    /**
     * download embedded assets used in stylesheet, returns true if all asset was successfully downloaded
     */
    private boolean downloadStyleAssets(String stylesheet) {
        // Starts true and is cleared by any failed import or font-face, but the loops continue, so
        // every asset is still attempted.
        boolean result = true;

        // download imported style sheets
        ArrayList<String> stylesheetPaths = extractImports(stylesheet);
        for (String path : stylesheetPaths) {
            if (!this.downloadResource(path)) {
                result = false;
            }
        }

        // download font assets
        ArrayList<ArrayList<String>> urlsInFonts = findFontFaceUrls(stylesheet);
        // Each entry holds the url() sources of one @font-face rule; the rule counts as satisfied
        // when at least one of them downloads.
        for (ArrayList<String> urls : urlsInFonts) {
            boolean ok = false;
            for (String url : urls) {
                if (this.downloadResource(url)) {
                    ok = true;
                }
            }
            if (!ok) {
                result = false;
            }
        }

        return result;
    }

    private boolean downloadStylesheet(String sourceUrl, String path) {
        try {
            // A null response is treated as failure and falls through to false.
            Response response = AppUtils.fetchUrl(sourceUrl);
            if (response != null) {
                String stylesheet = response.body().string();
                // Referenced assets are fetched before the stylesheet is written, and their
                // outcome is ignored; the return value reflects only the write.
                this.downloadStyleAssets(stylesheet);
                return LaneContentManager.writeStringToFile(path, stylesheet);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * download lane hero image
     */
    private void downloadLaneHero(ContentDocument lane, String path) throws MalformedURLException {
        String heroImage = lane.meta.hero;
        if (heroImage != null && heroImage.trim().length() > 0) {
            // The hero URL is pageUrl plus the hero name; the file goes to path + '/' + hero,
            // where path is the lane directory, suffixed '@preview' in preview mode.
            String heroImageUrl = this.pageUrl + lane.meta.hero;
            Logger.debug(logTag, "download lane hero url: " + heroImageUrl);
            LaneContentManager.downloadToFile(path + "/" + lane.meta.hero, new URL(heroImageUrl));
        }
    }

    /**
     * download font, returns true if font if downloaded
     */
    private boolean downloadFont(String sourceUrl, String path) {
        boolean result = true;
        // An existing file counts as success without any request; no progress listener is passed.
        if (!FileUtils2.fileExists(path)) {
            result = LaneContentManager.downloadFileWithProgress(path, sourceUrl, null);
        }
        return result;
    }

    /**
     * download the stylesheets linked from the content archive page
     */
    private void downloadFromArchive() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // archive.html is appended directly, so pageUrl must end with a slash; a null response
        // leaves nothing downloaded and raises nothing.
        Response response = AppUtils.fetchUrl(pageUrl + "archive.html");
        if (response != null) {
            String pageHtml = response.body().string();
            Logger.debug(logTag, "downloadAndSaveResourceFromArchieve: ");
            ArrayList<String> css = this.findStylesheetLinks(pageHtml);
            // Results are ignored, so one failed stylesheet does not stop the others or the hero
            // download.
            for (String url : css) {
                // css fonts
                this.downloadResource(url);
            }
        }
    }

    private boolean downloadResource(String subpath) {
        Logger.debug(logTag, "Downloading resource: " + subpath);

        // Subpaths are lane-relative, e.g. 'Styles/main.css' maps to content.path +
        // '/Styles/main.css' locally and content.url + 'Styles/main.css' remotely.
        String localPath = this.content.path + "/" + subpath;
        // Rejects subpaths such as '../x' that would resolve outside content.path.
        if (!this.isInsideContentDirectory(localPath)) {
            return false;
        }
        // Existing files count as downloaded without a request.
        if (FileUtils2.fileExists(localPath)) {
            return true;
        }

        String sourceUrl = this.content.url + subpath;

        // fonts
       if (subpath.startsWith("Fonts")) {
           return this.downloadFont(sourceUrl, localPath);
       }

        // css
        else if (subpath.startsWith("Styles")) {
            return this.downloadStylesheet(sourceUrl, localPath);
        }

        // Only the Fonts and Styles prefixes are fetched; any other subpath reports false.
        return false;
    }

    /**
     * returns true if the local path resolves to a location below the content directory
     */
    private boolean isInsideContentDirectory(String localPath) {
        try {
            // Both paths are canonicalised so '..' segments are resolved before comparing.
            File base = new File(this.content.path + "/").getCanonicalFile();
            File target = new File(localPath).getCanonicalFile();
            // Walks up from the target's parent and succeeds only when an ancestor equals the
            // base, so the base directory itself is never accepted as a target.
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
        } catch (IOException ex) {
            // A canonicalisation failure counts as outside the directory.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * extract all font faces in stylesheet
     */
    private ArrayList<String> findFontFaces(String stylesheet) {
        ArrayList<String> fonts = new ArrayList<>();

        // font-face
        Pattern pattern = Pattern.compile("@font\\-face\\s*\\{[^\\}]*\\}");
        // Each match runs from '@font-face' to the first closing brace, so a rule body containing
        // '}' would be cut short.
        Matcher matcher = pattern.matcher(stylesheet);
        while (matcher.find()) {
            fonts.add(matcher.group());
        }

        return fonts;
    }

    /**
     * extract all urls inside font-faces
     */
    private ArrayList<ArrayList<String>> findFontFaceUrls(String stylesheet) {
        ArrayList<ArrayList<String>> urls = new ArrayList<>();

        ArrayList<String> fontFaces = this.findFontFaces(stylesheet);
        for (String fontFace : fontFaces) {
            ArrayList<String> urlList = this.extractUrls(fontFace);
            // Rules with no url() left, such as ones using only data URIs, are dropped and so
            // cannot mark the stylesheet as incomplete.
            if (urlList != null && urlList.size() > 0) {
                urls.add(urlList);
            }
        }

        return urls;
    }

    /**
     * get all urls in a font-face at-rule
     */
    private ArrayList<String> extractUrls(String fontface) {
        ArrayList<String> urls = new ArrayList<>();

        // Captures everything between 'url(' and the next ')', e.g. url('../Fonts/a.woff') yields
        // '../Fonts/a.woff' before the cleanup below.
        Pattern pattern = Pattern.compile("url\\s*\\(([^\\)]*)\\)");
        Matcher matcher = pattern.matcher(fontface);
        while (matcher.find()) {
            String url = matcher.group(1).trim();

            // skip data
            if (url.startsWith("'data:")) {
                continue;
            }

            // strip surrounding quotes
            if (url.length() > 1 && (url.startsWith("'") || url.startsWith("\"")) && url.endsWith(url.substring(0, 1))) {
                url = url.substring(1, url.length() - 1).trim();
            }

            // remove ../
            if (url.startsWith("../")) {
                // Drops one leading '../', turning a path relative to the Styles folder into one
                // relative to the lane root, e.g. 'Fonts/a.woff'.
                url = url.substring(3);
            }

            urls.add(url);
        }

        return urls;
    }

    /**
     * retrieve all import paths from stylesheet source
     */
    private ArrayList<String> extractImports(String stylesheet) {
        ArrayList<String> imports = new ArrayList<>();

        // Matches @import url(...) with optional quotes and a required trailing semicolon; an
        // @import written without url() is not picked up.
        Pattern pattern = Pattern.compile("@import\\s*url\\s*\\(\\s*['\"]?([^'\"\\)]*)['\"]?\\s*\\);");
        Matcher matcher = pattern.matcher(stylesheet);

        while (matcher.find()) {
            String path = matcher.group(1).trim();

            // default to styles
            if (path.endsWith(".css")) {
                // A .css path gets the Styles/ prefix, e.g. 'base.css' becomes 'Styles/base.css';
                // other paths are kept as written.
                path = "Styles/" + path;
            }

            imports.add(path);
        }

        return imports;
    }

    /**
     * returns a list of stylesheets in a html page
     */
    private ArrayList<String> findStylesheetLinks(String html) {
        ArrayList<String> urls = new ArrayList<>();

        // parse html
        HtmlCleaner cleaner = new HtmlCleaner();
        // HtmlCleaner builds a tree even from malformed markup, so loose HTML still yields link
        // nodes.
        TagNode rootNode = cleaner.clean(html);

        // find all css
        TagNode[] links = rootNode.getElementsByAttValue("rel", "stylesheet", true, false);

        // get css url
        for(TagNode node : links) {
            // Keeps only hrefs beginning with 'Styles' and drops repeats, preserving first-seen
            // order.
            String src = node.getAttributeByName("href");
            if (src != null && src.startsWith("Styles")) {
                if (!urls.contains(src)) {
                    urls.add(src);
                }
            }
        }

        return urls;
    }

    @Override
    public void run() {
        try {
            Logger.debug(logTag, "Loading information content css and font");

            // download css and fonts
            this.downloadFromArchive();

            // download lane hero
            String path = new LaneContentManager(this.context).getLaneDirectory(this.content.isbn);
            // Preview copies go to a sibling directory with '@preview' appended to the lane
            // directory name.
            if (this.preview) {
                path += "@preview";
            }
            this.downloadLaneHero(this.lane, path);
        } catch (Exception e) {
            // Any exception, including a malformed hero URL or a failed archive fetch, is printed
            // and ends the job without notifying anyone.
            e.printStackTrace();
        }
    }
}
