/*
 * Defines the common contract for rows in the usage/storage list, including library books,
 * audiobooks and audio chapters. Each row exposes text, date, code, format, cover, size and child
 * rows. Comparable lets lists be sorted, and each implementation chooses its own ordering.
 * getItemType returns one of the constants declared here.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.Date;
import java.util.List;

import app.model2.BookFormat;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.audio.model.ObAudioUserData;

public interface UsageItemTarget extends Comparable<UsageItemTarget> {
    String getText();

    Date getDateTime();

    List<UsageItemTarget> getListChild();

    ObAudioUserData getAudioUserData();

    String getCode();

    BookFormat getFormat();

    String getPathPic();

    boolean isLibraryItem();

    MagazineIssueInfo getIssueInfo();

    boolean isDisney();

    LibraryIssueInfo getLibraryIssueInfo();

    int getMagazineIssueType();

    /**
     * Every implementation shown builds this key from the same prefix, getCode and getFormat.
     */
    String getPinKeyCode();

    int getItemType();

    String getSizeText();

    long getDataSizeMB();

    String getDownload();

    /**
     * Row kinds returned by getItemType; TYPE_USAGE_AUDIO_CHAPTER and TYPE_SETTING_SECTION share
     * the value 0.
     */
    int TYPE_SETTING_SECTION = 0;
    int TYPE_USAGE_BOOK_ITEM = 1;
    int TYPE_USAGE_AUDIO_BOOK_ITEM = 2;
    int TYPE_USAGE_AUDIO_CHAPTER = 0;
    int TYPE_USAGE_ITEM_SEPARATOR = 3;


}
