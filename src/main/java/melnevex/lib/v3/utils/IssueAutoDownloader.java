/*
 * Finds issues published after each magazine's stored last-check time and hands them to a subclass
 * for download, newest first. Times are kept in a preferences file named after the issue type, one
 * millisecond value per magazine code. startAutoDownload sets context and sourceId before
 * collectNewIssues runs, because collectNewIssues writes the updated time through them.
 * getNewIssues applies the same date test but saves nothing and starts no downloads. Subclasses
 * supply the date used for the test and the download step.
 */
package melnevex.lib.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.magazine2.IssueData;
import logging.Logger;
import melnevex.lib.DownloadQueue;
import melnevex.lib.PreferenceHelper;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;

public abstract class IssueAutoDownloader {
    /**
     * Holds the issues that collectNewIssues gathers from every magazine during a
     * startAutoDownload run.
     */
    private List<IssueData> issues = new ArrayList<>();
    /**
     * Sorts by getIssuePublishDate, oldest first, while the "is it new" test uses getIssueDate.
     * Callers reverse this order.
     */
    private Comparator<IssueData> dateComparator;

    protected int sourceId;
    protected Context context;


    public IssueAutoDownloader(){
        dateComparator = new Comparator<IssueData>() {
            @Override
            public int compare(IssueData left, IssueData right) {
                return left.getIssuePublishDate().compareTo(right.getIssuePublishDate());
            }
        };
    }

    // Collects issues newer than the stored time and stores the newest issue's date plus one second
    private void collectNewIssues(Map<String, ? extends IssueData> issues, long lastUpdateDate){
        IssueData newestIssue = null;
        for (IssueData issue : issues.values()) {
            // Only strictly later dates count. With a stored 1000, an issue dated 1000 is skipped
            // and one dated 1001 is collected.
            if (getIssueDate(issue).getTime() - lastUpdateDate > 0) {
                this.issues.add(issue);
            }
            if (newestIssue == null || getIssueDate(issue).after(getIssueDate(newestIssue))) {
                newestIssue = issue;
            }
        }
        // The check covers the whole collected list, so it can also hold issues from magazines
        // handled earlier in the loop.
        if (!this.issues.isEmpty()) {
            SharedPreferences prefs = PreferenceHelper.getPreferences(context, "" + sourceId);
            if (newestIssue != null) {
                // Adding 1000 ms means the newest issue fails the test next time. An issue at
                // 5,000,000 is stored as 5,001,000, and the difference is then -1000.
                prefs.edit().putLong(newestIssue.getMagazineCode(), getIssueDate(newestIssue).getTime() + 1000).apply();
            }
        }
    }
    /**
     * Returns the entry with the latest issue date, or null for an empty map. On equal dates the
     * first one seen is kept.
     */
    private LibraryIssueInfo findLatestIssue(Map<String, LibraryIssueInfo> map) {
        LibraryIssueInfo ret = null;
        for (LibraryIssueInfo issueInfo : map.values()) {
            if (ret == null || issueInfo.getIssueDate().after(ret.getIssueDate())) {
                ret = issueInfo;
            }
        }
        return ret;
    }

    /**
     * Called with resume false for each new issue, before the queue is started.
     */
    protected abstract void downloadIssue(IssueData issue, boolean resume);
    protected abstract Date getIssueDate(IssueData issueData);

    public void startAutoDownload(Context c, Map<String, ? extends Map<String, ? extends IssueData>> availableIssues, int issueType) {
        context = c;
        sourceId = issueType;

        // The file name is the type written as a decimal number; type 2 uses file "2".
        SharedPreferences prefs = PreferenceHelper.getPreferences(c, "" + issueType);

        // Compare issues. First update last update time to each magazine
        for (String magCode : prefs.getAll().keySet()) {
            long lastUpdateDate = prefs.getLong(magCode, System.currentTimeMillis());
            Map<String, ? extends IssueData> issues = availableIssues.get(magCode);
            Logger.log("LYu.TestAutoDownload", magCode);
            // A magazine that has a stored time but no available issues is skipped, and its time
            // is left unchanged.
            if(issues == null){
                Logger.log("LYu.TestAutoDownload", magCode + " = null");
                continue;
            }
            collectNewIssues(issues, lastUpdateDate);
        }
        Collections.sort(issues, Collections.reverseOrder(dateComparator));

        if(issues.size() > 0){
            for (IssueData issue : issues) {
                downloadIssue(issue, false);
            }
            // The queue is started only when at least one issue was passed to downloadIssue.
            DownloadQueue.getInstance().startDownloading();
        }
    }

    /**
     * Sets sourceId but not context, and writes no preferences.
     */
    public List<IssueData> getNewIssues(Context c, Map<String, ? extends Map<String, ? extends IssueData>> availableIssues, int issueType) {
        sourceId = issueType;
        List<IssueData> newIssues = new ArrayList<>();
        SharedPreferences prefs = PreferenceHelper.getPreferences(c, "" + issueType);

        // Compare each magazine's issues with its stored last update time
        for (String magCode : prefs.getAll().keySet()) {
            long lastUpdateDate = prefs.getLong(magCode, System.currentTimeMillis());

            Map<String, ? extends IssueData> issues = availableIssues.get(magCode);
            if (issues == null) continue;

            IssueData newestIssue = null;
            for (IssueData issue : issues.values()) {
                if (getIssueDate(issue).getTime() - lastUpdateDate > 0) {
                    newIssues.add(issue);
                }
                if (newestIssue == null || getIssueDate(issue).after(getIssueDate(newestIssue))) {
                    newestIssue = issue;
                }
            }
        }

        Collections.sort(newIssues, Collections.reverseOrder(dateComparator));
        return newIssues;
    }
}
