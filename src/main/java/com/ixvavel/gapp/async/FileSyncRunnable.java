/*
 * Fetches into the lane folder every listed URL that lies under the lane's base URL, except the
 * main URL and files already present. Then, only if no attempted fetch failed, it decrypts the
 * main URL into its own file. fetchFile decrypts paths ending in ".private" and downloads all
 * others plainly. The URL list is copied at construction, so later changes to the caller's list do
 * not affect a run.
 */
package com.ixvavel.gapp.async;

import android.content.Context;

import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.utils.AppUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FileSyncRunnable implements Runnable {
	private LaneContentManager downloader;
    private String mainUrl = null;
    private Context context;
    private ArrayList<String> urls;
    private LaneInfo laneInfo;

	public FileSyncRunnable(Context context, LaneInfo laneInfo, String mainUrl, ArrayList<String> urls) {
        this.context = context;
        this.laneInfo = laneInfo;
        this.mainUrl = mainUrl;
        this.urls = new ArrayList<>(urls);
        this.downloader = new LaneContentManager(context);
	}

    /**
     * Returns false for a malformed URL as well as a failed fetch, and either one marks the run as
     * incomplete.
     */
    private boolean fetchFile(String fileWithPath, String requestedUrl) {
        boolean fileAssigned = false;

        try {
            if (fileWithPath.endsWith(".private")) {
                URL url = new URL(requestedUrl);
                fileAssigned = downloader.decryptUrlWithProgress(laneInfo.isbn, fileWithPath, url, null);
            } else {
                fileAssigned = LaneContentManager.downloadToFile(fileWithPath, new URL(requestedUrl));
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return false;
        }

        return fileAssigned;
    }

    @Override
    public void run() {
        boolean allAssigned = true;

        // Skipped URLs (the main one, ones outside laneInfo.url, invalid names, existing files)
        // never clear allAssigned. Only attempted fetches can.
        for (String requestedUrl : urls){
            if (requestedUrl.equals(mainUrl)) {
                continue;
            }

            if (!requestedUrl.startsWith(laneInfo.url)) {
                continue;
            }

            String filename = requestedUrl.substring(laneInfo.url.length());
            int privateExtensionIndex = filename.indexOf(".private?");

            // Keep the ".private" extension, drop the query string
            if (privateExtensionIndex > 0) {
                // ".private" is 8 characters. For "a/b.private?x=1" the match is at 3, so
                // substring(0, 11) gives "a/b.private".
                filename = filename.substring(0, privateExtensionIndex + 8);
            }

            if (!AppUtils.isValidFileName(filename)) {
                continue;
            }

            String fileWithPath = laneInfo.path + "/" + filename;

            if (new File(fileWithPath).isFile()) {
                continue;
            }

            boolean fileAssigned = fetchFile(fileWithPath, requestedUrl);

            if (!fileAssigned) {
                allAssigned = false;
            }
        }

        if (mainUrl == null) {
            return;
        }

        // Unlike the other files, the main file also loses its ".private" extension: "m.private?k"
        // becomes "m". A malformed main URL is only printed.
        if (allAssigned && mainUrl.startsWith(laneInfo.url)) {
            String mainPart = mainUrl.substring(laneInfo.url.length());
            int privateIndex = mainPart.indexOf(".private?");

            if (privateIndex > 0) {
                mainPart = mainPart.substring(0, privateIndex);
            }

            String mainFileWithPath = laneInfo.path + "/" + mainPart;

            URL mainURL;

            try {
                mainURL = new URL(mainUrl);
                downloader.decryptUrlToFile(laneInfo.isbn, mainFileWithPath, mainURL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
	}
}
