/*
 * Contract for a magazine issue as the app sees it. It covers format flags and the active
 * BookFormat, display info, and the progress of content and cover downloads. It also holds
 * identity codes, publish and library dates, and a JSON form from parseToJson. Download state is
 * pushed in through setters and read back as sizes, percentages and downloaded flags. Listeners
 * for cover download progress are attached, detached or cleared through the same object.
 */
package app.magazine2;

import java.util.Date;

import app.model2.BookFormat;

import melnevex.lib.ui.listener.ProgressDownloadCoverListener;

import org.json.JSONObject;

public interface IssueInfo {
    // *** format
    int getKind();
    boolean isInvert();
    boolean isSample();
    boolean isIxvavelFormat();
    boolean isBeBuffet();
    boolean isEpubFormat();
    boolean isPDFFormat();
    boolean isDisney();
    BookFormat getActiveFormat();

    JSONObject parseToJson();

    // *** Info
    String getAuthor();
    int getPermissionLevel();
    String getTitle();
    String getCoverUrl();
    int getMagazineIssueType();
    String getDisplayTitleReader();

    String getName();

    // *** Download [content]
    int getMaxCoverSize();
    int getCurrentContentPercent();
    int getCurrentCoverPercent();
    void setMaxContentSize(int size);
    void setCurrentContentSize(int size);
    void setIsDownloadedContent(boolean isDownloadedContent);
    boolean isDownloadedContent();

    // *** Download [cover]
    void setProgressDownloadCoverListener(ProgressDownloadCoverListener callback);
    void removeProgressDownloadCoverListener(ProgressDownloadCoverListener callback);
    void clearProgressDownloadListener();
    int getCurrentCoverSize();
    void setCurrentCoverSize(int currentSize);
    void setMaxCoverSize(int size);
    void setIsDownloadedCover(boolean isDownloadedCover);
    boolean isDownloadedCover();

    // *** Identity
    String getMagazineCode();
    String getIssueCode();

    //** Some info
    Date getIssuePublishDate() ;
    Date getIssueAddedToLibraryDate() ;
    String getMagazineName();
}
