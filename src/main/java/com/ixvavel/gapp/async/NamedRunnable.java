/*
 * Downloads one section of a lane into local storage, reporting state and 0–1 progress to
 * registered listeners. run() signals STATE_STARTED and calls downloadSection. Sections without a
 * hero image have their HTML fetched, its images and stylesheets downloaded (grey SVG placeholders
 * in MODE_BASIC) and the rewritten page saved encrypted. Sections with a hero image get their hero
 * and media files, private ones via the UrlResolver and a decrypting download. A failed page
 * download sets the volatile failed flag so run stops before STATE_DONE, while auth and permission
 * exceptions become onFailure and onUnavailable.
 */
package com.ixvavel.gapp.async;

import android.content.Context;

import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import exceptions.AuthException;
import exceptions.PermissionException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONException;
import org.json.JSONObject;

public class NamedRunnable implements Runnable {
	// states
	final public static int STATE_FAILED = -1;
	/**
	 * Values passed to onStateChanged; run sends only STARTED and DONE.
	 */
	final public static int STATE_IDLE = 0;
	final public static int STATE_STARTED = 1;
	final public static int STATE_DONE = 2;

	// modes
	final public static int MODE_FULL = 1;
	/**
	 * In MODE_BASIC page images become local SVG placeholders and real images are fetched only for
	 * sections that show a hero image; MODE_FULL fetches all of them.
	 */
	final public static int MODE_BASIC = 0;

	private static final String logTag = Logger.tagFor(NamedRunnable.class);

	/**
	 * Created in initialize; every notify, add and remove holds this list's lock, so listener
	 * changes and callbacks are serialised.
	 */
	private List<ProgressListener> listeners;

	private LaneContentManager storage;

	private OkHttpClient httpClient;

	private Section section;

	private Integer retryCount = 5;

	/**
	 * Share of the 0–1 range given to each resource, set by computeProgressStep; stays 1 until
	 * then.
	 */
	private float progressScale = 1L;

	/**
	 * Progress already earned by finished resources; becomes 0.1 once the page HTML is fetched and
	 * grows by progressScale per resource.
	 */
	private float progressBase = 0L;

	/**
	 * Last value computed during a binary download; notifyProgress drops anything lower.
	 */
	private float progressCurrent = 0L;

	private int totalResources = 1;

	private int mode;

	private String contentName;

	private Context context;

	private LaneInfo content;

	private UrlResolver urlResolver;

	/**
	 * Set when the section page cannot be fetched or processed; run reads it after downloadSection
	 * to skip the completion signals.
	 */
	private volatile boolean failed = false;

	public interface ProgressListener {
		void onProgress(float percentage);
		void onFailure();
		void onUnavailable();
		void onStateChanged(int state);
	}

	/**
	 * Constructor
	 */
	public NamedRunnable(Context context, LaneInfo content, Section section, int mode, UrlResolver urlResolver) {
		this.context = context;
		this.content = content;
		this.section = section;
		this.mode = mode;
		this.urlResolver = urlResolver;

		// Must run before any listener is added, because addListener locks on the list created
		// here.
		this.initialize();
	}

	private void notifyProgress(float percentage) {
		// Values above 1 are clamped, e.g. 1.09 reports as 1; values below progressCurrent are
		// dropped so progress does not step back after a binary download has reported further.
		synchronized (this.listeners) {
			// never notify > 100% or < recorded progress
			if (percentage > 1) {
				percentage = 1L;
			}

			if (percentage < this.progressCurrent) {
				return;
			}

			for (ProgressListener listener : this.listeners) {
				if (listener != null) {
					listener.onProgress(percentage);
				}
			}
		}
	}

	private void notifyFailure() {
		synchronized (this.listeners) {
			for (ProgressListener listener : this.listeners) {
				if (listener != null) {
					listener.onFailure();
				}
			}
		}
	}

	private void notifyUnavailable() {
		synchronized (this.listeners) {
			for (ProgressListener listener : this.listeners) {
				if (listener != null) {
					listener.onUnavailable();
				}
			}
		}
	}

	private void notifyState(int state) {
		synchronized (this.listeners) {
			for (ProgressListener p : this.listeners) {
				if (p != null) {
					p.onStateChanged(state);
				}
			}
		}
	}

	/**
	 * replace svg in references
	 */
	private String replaceSvgReferences(String html, ArrayList<String> urls) {
		for (String url : urls) {
			// For a placeholder entry such as 'Images/a.png.___.svg', every occurrence of
			// 'Images/a.png' in the HTML is replaced with the placeholder name; entries without
			// the marker change nothing.
			String imgUrl = url.replace(".___.svg", "");
			if (url.contains(".___.svg")) {
				html = html.replace(imgUrl, url);
			}
		}

		return html;
	}

	/**
	 * fetch resource as text
	 */
	private String fetchText(String sourceUrl) throws IOException {
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(sourceUrl).build();

		// Runs synchronously on the caller's thread; a non-2xx response yields null and network
		// errors surface as IOException.
		Response response = this.httpClient.newCall(request).execute();
		if (response.isSuccessful()) {
			return response.body().string();
		}

		return null;
	}

	/**
	 * returns true if the local path resolves to a location below the content directory
	 */
	private boolean isInsideContentDirectory(String localPath) {
		try {
			// Both paths are canonicalised, and only a strict ancestor equal to the base counts;
			// an IOException means outside.
			File base = new File(this.content.path + "/").getCanonicalFile();
			File target = new File(localPath).getCanonicalFile();
			for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * extract all font faces in stylesheet
	 */
	private ArrayList<String> findFontFaces(String stylesheet) {
		ArrayList<String> fonts = new ArrayList<String>();

		// font-face
		Pattern pattern = Pattern.compile("@font\\-face\\s*\\{[^\\}]*\\}");
		// Each match runs from '@font-face' to the first '}'.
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
		ArrayList<ArrayList<String>> urls = new ArrayList<ArrayList<String>>();

		ArrayList<String> fontFaces = this.findFontFaces(stylesheet);
		for (String fontFace : fontFaces) {
			ArrayList<String> urlList = this.extractUrls(fontFace);
			// Rules whose url() list ends up empty are dropped.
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
		ArrayList<String> urls = new ArrayList<String>();

		Pattern pattern = Pattern.compile("url\\s*\\(([^\\)]*)\\)");
		Matcher matcher = pattern.matcher(fontface);
		while (matcher.find()) {
			// Each argument is trimmed, single-quoted data URIs skipped, a leading and a trailing
			// quote removed independently, and one '../' dropped; e.g. url( "../Fonts/a.woff" )
			// yields Fonts/a.woff.
			String url = matcher.group(1).trim();

			// skip data
			if (url.startsWith("'data:")) {
				continue;
			}

			// remove quotes
			url = url.replaceAll("^[\"']|[\"']$", "");

			// remove ../
			if (url.startsWith("../")) {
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
		ArrayList<String> imports = new ArrayList<String>();

		Pattern pattern = Pattern.compile("@import\\s*url\\s*\\(\\s*['\"]?([^'\"\\)]*)['\"]?\\s*\\);");
		Matcher matcher = pattern.matcher(stylesheet);

		while (matcher.find()) {
			String path = matcher.group(1).trim();

			// default to styles
			if (path.endsWith(".css")) {
				// Bare stylesheet names are placed in Styles, e.g. 'print.css' becomes
				// 'Styles/print.css'.
				path = "Styles/" + path;
			}

			imports.add(path);
		}

		return imports;
	}

	/**
	 * returns a list of important resources in a html page i.e. images and css files
	 */
	private ArrayList<String> findResourceLocations(String html) {
		Logger.debug(logTag, "retrieveResourceLocations oskar");
		// Returns image srcs starting with 'Images' and stylesheet hrefs starting with 'Styles',
		// without repeats, images first in document order.
		ArrayList<String> urls = new ArrayList<String>();

		// parse html
		HtmlCleaner cleaner = new HtmlCleaner();
		TagNode rootNode = cleaner.clean(html);

		// find all images
		TagNode[] images = rootNode.getElementsByName("img", true);

		// get image urls, writing svg placeholders in basic mode
		for (int i = 0; i < images.length; i++) {
			String src = images[i].getAttributeByName("src");

			// In basic mode each src is renamed to its placeholder (src + '.___.svg') and a
			// matching SVG is written locally, so the returned list holds placeholder paths that
			// already exist.
			if (this.mode == NamedRunnable.MODE_BASIC) {
				if (src != null && !src.equals("")) {
					src = src + ".___.svg";

					String widthString = images[i].getAttributeByName("width");
					String heightString = images[i].getAttributeByName("height");
					// Defaults of 480x800 apply when width or height is missing or not a plain
					// integer, e.g. width="50%" keeps 480.
					int width = 480;
					int height = 800;

					if (widthString != null && !widthString.equals("")) {
						try {
							width = Integer.parseInt(widthString);
						} catch (NumberFormatException e) {
							// keep default width
						}
					}

					if (heightString != null && !heightString.equals("")) {
						try {
							height = Integer.parseInt(heightString);
						} catch (NumberFormatException e) {
							// keep default height
						}
					}

					String sourcePath = content.path;
					String imagePath = sourcePath + "/" + src;

					ensurePlaceholderImage(imagePath, width, height);
				}
			}

			// Sources outside Images, such as absolute URLs, are not downloaded.
			if (src != null && src.startsWith("Images")) {
				if (!urls.contains(src)) {
					urls.add(src);
				}
			}
		}

		// find all css
		TagNode[] links = rootNode.getElementsByAttValue("rel", "stylesheet", true, false);

		// get css url
		for(TagNode node : links) {
			String src = node.getAttributeByName("href");
			if (src != null && src.startsWith("Styles")) {
				if (!urls.contains(src)) {
					urls.add(src);
				}
			}
		}

		return urls;
	}

	/**
	 * compute progress step for a total resources
	 */
	private void computeProgressStep(int total) {
		// Spreads 0.99 over the resources, e.g. 4 resources gives 0.2475 each; since progressBase
		// starts at 0.1, the last step reaches 1.09 and is clamped to 1 by notifyProgress. With
		// zero resources no step is taken.
		if (total == 0) {
			progressScale = 0.99F;
		} else {
			progressScale = 0.99F / total;
		}
	}

	/**
	 * placeholder image simulates the target image dimensions with faded grey color
	 */
	private boolean ensurePlaceholderImage(String path, int width, int height) {
		// Refuses paths outside the lane directory and keeps an existing placeholder.
		if (!this.isInsideContentDirectory(path)) {
			return false;
		}

		if (FileUtils2.fileExists(path)) {
			return true;
		}

		// A half-opaque light grey rectangle sized to the image's width and height.
		return LaneContentManager.writeFakeImage(path, String.format(
				"<svg width=\"%d\" height=\"%d\" xmlns=\"http://www.w3.org/2000/svg\">"
				+ "<g><rect width=\"%d\" height=\"%d\" fill=\"#e6e6e6\" fill-opacity=\"0.5\"/></g></svg>",
				width, height, width, height));
	}

	/**
	 * download all assets required by passed html page
	 */
	private ArrayList<String> downloadAllResources(String html) {
		Logger.debug(logTag, "Downloading all resource required by content");

		ArrayList<String> urls = this.findResourceLocations(html);

		// Resets the per-resource step for this page before any download reports progress.
		this.totalResources = urls.size();
		this.computeProgressStep(urls.size());

		for (String url : urls) {
			// download resources
			boolean downloaded = this.downloadResource(url);

			// fire progress
			if (!downloaded) {
				// Failed resources skip their step, so progress advances only for resources
				// present or downloaded.
				continue;
			}

			this.notifyProgress(this.progressBase += this.progressScale);
		}

		return urls;
	}

	/**
	 * download resources specified by url
	 */
	private void downloadAndSaveContent(String sourceUrl, String path) {
		Logger.debug(logTag, "Download and save all needed content to local: " + sourceUrl);
		try {
			String html = this.fetchText(sourceUrl);
			if (html == null) {
				// A missing page becomes an IOException so it shares the failure path below.
				throw new IOException("Section content not available: " + sourceUrl);
			}
			// Fetching the page counts as the first 10% of progress.
			this.progressBase = 0.1F;
			this.notifyProgress(0.1F);

			ArrayList<String> urls = this.downloadAllResources(html);

			Logger.debug(logTag, "Required resources downloaded, saving content");
			String key = CryptoHelper.buildKey(this.content.isbn);
			// Links are pointed at placeholder names before the page is encrypted with a key
			// derived from the content's isbn.
			final String newHtml = this.replaceSvgReferences(html, urls);
			this.storage.saveSecureContent(newHtml, path, key);
		} catch (IOException e) {
			e.printStackTrace();
			// failed is set before listeners are told, so run skips the done signals.
			this.failed = true;
			this.notifyFailure();
		}
	}

	/**
	 * Download a secured/private file to local storage
	 */
	private void downloadFile(String httpUrl, String path) {
		try {
			// No progress listener is passed, so private downloads do not move progress; a
			// malformed URL is printed and nothing is written.
			this.storage.decryptUrlWithProgress(this.content.isbn, path,
					new URL(httpUrl), null);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * download all resources required by stylesheet, returns true if all resources are found to be downloaded
	 */
	private boolean checkResourcesDownloaded(String stylesheet) {
		// Starts true and is cleared by any failed import or font-face, without stopping the
		// remaining downloads.
		boolean result = true;

		// download imported style sheets
		ArrayList<String> stylesheetPaths = this.extractImports(stylesheet);
		for (String path : stylesheetPaths) {
			if (!this.downloadResource(path)) {
				result = false;
			}
		}

		// download font assets
		ArrayList<ArrayList<String>> urlsInFonts = this.findFontFaceUrls(stylesheet);
		for (ArrayList<String> urls : urlsInFonts) {
			// A font-face is satisfied when any one of its alternative sources downloads.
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
			Request req = new Request.Builder().url(sourceUrl).build();
			Response resp = this.httpClient.newCall(req).execute();
			if (resp.isSuccessful()) {
				String stylesheet = resp.body().string();
				// Imports and fonts are fetched first; their outcome is ignored, and the return
				// value reflects only whether the CSS itself was written.
				this.checkResourcesDownloaded(stylesheet);

				// save css to local storage
				return LaneContentManager.writeStringToFile(path, stylesheet);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean downloadBinary(String sourceUrl, String path) {
		boolean result = true;
		// An existing file counts as success without a request or progress report.
		if (!FileUtils2.fileExists(path)) {
			result = LaneContentManager.downloadFileWithProgress(path, sourceUrl,
					new LaneContentManager.ProgressListener() {
					@Override
					public void onProgress(float percentage) {
						// Maps the file's own 0–1 fraction into this resource's slice, e.g. base
						// 0.35, scale 0.25 and half the file gives 0.35 + 0.5*0.25 = 0.475.
						progressCurrent = progressBase + (percentage * progressScale);
						notifyProgress(progressCurrent);
					}
				});
		}
		return result;
	}

	/**
	 * download hero and media of a section, through the private endpoints if the section is private
	 */
	private void downloadSectionResources(Section section)
		throws AuthException,PermissionException {

		String baseUrl = this.content.url + section.hero;
		// Section types other than public and private download nothing.
		if (section.type.equalsIgnoreCase("public")) {
			// download hero & media
			if (section.hero != null && section.hero.trim().length() > 0) {
				this.downloadResource(section.hero);
			}
			if (section.media != null && section.media.trim().length() > 0) {
				this.downloadResource(section.media);
			}
		}

		else if (section.type.equalsIgnoreCase("private")) {
			// Private files are fetched only when resolvePermission is positive; otherwise nothing
			// is downloaded and no listener is told.
			if (this.content.resolvePermission() > 0) {
				// download hero & media from private endpoints
				if (section.hero != null && section.hero.trim().length() > 0) {
					this.downloadPrivateResource(section.hero, baseUrl);
				}
				if (section.media != null && section.media.trim().length() > 0) {
					this.downloadPrivateResource(section.media, this.content.url + section.media);
				}
			}
		}
	}

	/**
	 * download file from private endpoint
	 */
	private void downloadPrivateResource(final String path, String urlSource) {
		// don't download existing file
		final String localPath = this.content.path + "/" + path;
		// Same containment and already-present checks as downloadResource, done before asking the
		// resolver.
		if (!this.isInsideContentDirectory(localPath)) {
			return;
		}
		if (FileUtils2.fileExists(localPath)) {
			return;
		}

		final String fileToDownload = urlSource;
		// The resolver turns the source URL into a download URL; the file is written when it calls
		// onSuccess, and onFailure does nothing.
		this.urlResolver.resolveUrl(fileToDownload, new ResultCallback() {
			@Override
			public void onSuccess(String url) {
				downloadFile(url, localPath);
			}

			@Override
			public void onFailure(String localizedMessage) {

			}
		});
	}

	/**
	 * download a resources as specified by subpath which is a path to past to url source
	 */
	private boolean downloadResource(String subpath) {
		Logger.debug(logTag, "Downloading resource: " + subpath);

		// Subpaths are lane-relative, e.g. 'Fonts/a.woff' maps to content.path + '/Fonts/a.woff'
		// and content.url + 'Fonts/a.woff'.
		String localPath = this.content.path + "/" + subpath;
		if (!this.isInsideContentDirectory(localPath)) {
			return false;
		}
		if (FileUtils2.fileExists(localPath)) {
			// Existing files count as downloaded, which lets placeholder entries pass without a
			// request.
			return true;
		}

		String sourceUrl = this.content.url + subpath;

		// basic mode
		if (this.mode == MODE_BASIC) {
			// fonts
			if (subpath.startsWith("Fonts")) {
				return this.downloadBinary(sourceUrl, localPath);
			}

				// images
			else if (this.section.showsHeroImage() && subpath.startsWith("Images")) {
				// Reached only when the section shows a hero image; otherwise an Images path in
				// basic mode falls through to false.
				return this.downloadBinary(sourceUrl, localPath);
			}

				// css
			else if (subpath.startsWith("Styles")) {
				return this.downloadStylesheet(sourceUrl, localPath);
			}
		}

		// full mode
		else if (this.mode == MODE_FULL) {
			// fonts
			if (subpath.startsWith("Fonts")) {
				return this.downloadBinary(sourceUrl, localPath);
			}

			// images
			else if (subpath.startsWith("Images")) {
				return this.downloadBinary(sourceUrl, localPath);
			}

			// css
			else if (subpath.startsWith("Styles")) {
				return this.downloadStylesheet(sourceUrl, localPath);
			}
		}

		// Unknown prefixes, or a mode other than basic or full, report false.
		return false;
	}

	/**
	 * download a single section, take section content type into account
	 */
	private void downloadSection(Section section) 
		throws AuthException,PermissionException {
		Logger.debug(logTag, "Downloading section: " + section.name);

		// Sections without a hero image are downloaded as an HTML page with its resources; the
		// others as separate hero and media files.
		if (!section.showsHeroImage()) {
			downloadStandardSection(section); // for epub
		}
		else {  // for information
			downloadSectionResources(section);
		}
	}

	private void downloadStandardSection(Section section) throws AuthException,PermissionException {
		final String path = this.content.path + "/" + section.name;
		// A secure copy already present skips the whole page, including its resources.
		if (FileUtils2.fileExistsSecure(path)) {
			return;
		}

		Logger.debug(logTag, "Downloading standard section: " + section.name);
		
		Logger.debug(logTag, "Finding section download url");
		String sourceUrl = this.content.url + section.name;
		
		// private section
		if (section.type.equals("private")) {
			// Without permission the section is skipped with only a debug log, and run still
			// reports completion.
			if (!this.userHasPermission(this.content)) {
				Logger.debug(logTag, "User have no permission to download");
			} else {
				// A null resolved URL is ignored; a non-null one goes through the same
				// fetch-and-save path as public pages.
				urlResolver.resolveUrl(sourceUrl, new ResultCallback() {
					@Override
					public void onSuccess(String url) {
						if (url != null) {
							downloadAndSaveContent(url, path);
						}
					}

					@Override
					public void onFailure(String localizedMessage) {

					}
				});
			} 
		}
		
		// only download if public
		else if (sourceUrl != null) {
			// Public sections are fetched directly from the lane's base URL plus the section name.
			this.downloadAndSaveContent(sourceUrl, path);
		}
	}

	private String getDownloadUrl(String path) throws AuthException,PermissionException {
		HttpResult result = ApiClient.getInstance().getPrivateContent(this.content, path);

		// Non-200 answers, bad JSON, and a 'url' that is empty or does not start with 'http' all
		// give null.
		if (result.statusCode != 200) {
			return null;
		}

		try {
			JSONObject json = new JSONObject(result.body());
			String url = json.optString("url");

			// no url, confirm link downloadable
			if (url != null && url.startsWith("http")) {
				return url;
			}
			return null;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private String resolveDownloadUrl(String path) throws AuthException,PermissionException {
		HttpResult result = ApiClient.getInstance().getPrivateContent(this.content, path);
		int code = result.statusCode;
		String url = null;

		// Same rules as getDownloadUrl: only a 200 answer whose 'url' starts with 'http' returns a
		// value.
		if (code != 200) {
			return null;
		}

		try {
			JSONObject json = new JSONObject(result.body());
			url = json.optString("url");

			// no url, confirm link downloadable
			if (url != null && url.startsWith("http")) {
				return url;
			}
			return null;
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return url;
	}

	private void initialize() {
		// initialize fields
		this.httpClient = new OkHttpClient();
		this.storage = new LaneContentManager(this.context);
		this.listeners = new ArrayList<ProgressListener>();
	}

	public void addListener(ProgressListener l) {
		// Holds the same lock as the notify methods, so a listener is never added
		// mid-notification.
		synchronized (this.listeners) {
			this.listeners.add(l);
		}
	}

	public void removeListener(ProgressListener l) {
		synchronized (this.listeners) {
			this.listeners.remove(l);
		}
	}
	
	@Override
	public void run() {
		try {
			// Resetting failed lets the same instance be run again.
			this.failed = false;
			this.notifyState(NamedRunnable.STATE_STARTED);
			this.notifyProgress(0);

			// download
			this.downloadSection(this.section);

			// The failure was already reported, so run returns without the 100% and done signals.
			if (this.failed) {
				return;
			}

			this.notifyProgress(1L);
			this.notifyState(NamedRunnable.STATE_DONE);

		} catch (AuthException ex) {
			// AuthException maps to onFailure and PermissionException to onUnavailable; neither
			// sends a state change.
			notifyFailure();
		} catch (PermissionException ex) {
			notifyUnavailable();
		}
	}

	/**
	 * evaluate if user has permission to download content
	 */
    private boolean userHasPermission(LaneInfo content) {
		// Any non-zero result counts as permission, while downloadSectionResources requires a
		// positive one.
		return content.resolvePermission() != 0;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
	}

	public String getContentName() {
		return contentName;
	}
	
	public Integer getRetryCount() {
		return retryCount;
	}

	/**
	 * Result of a UrlResolver lookup; onSuccess receives the resolved download URL.
	 */
	public interface ResultCallback {
		void onSuccess(String url);
		void onFailure(String message);

	}

	/**
	 * Supplied by the caller to turn a content URL into a download URL, delivered through
	 * ResultCallback.
	 */
	public interface UrlResolver {
		void resolveUrl(String source, ResultCallback callback);

	}
}
