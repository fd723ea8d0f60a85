/*
 * Produces a UserLibraryInfo for an item from a magazine, book, audio or freemium source. Each
 * public get method looks the item's code up in the current user's library database and returns
 * the stored record when one exists. Otherwise it builds a fresh record from the source data.
 * Every lookup overwrites fromLibrary, so isFromLibrary describes only the latest call and must be
 * read right after it. Built records fill the same fields in the same order, picking an item type
 * name from a doc type or Disney flag, then a numeric issue type.
 */
package melnevex.libv3.utilities;

import android.content.Context;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class UserLibraryInfoFactory {
    // True when the last lookup found the issue in the user's library database
    private boolean fromLibrary = false;

    /**
     * The subtitle serves as both author and name. The title fills the magazine, series and
     * reader-title fields. Publisher fields stay unset.
     */
    private UserLibraryInfo buildFromMagazine(int DocType, MagazineInfo mInfo, int permission) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setAuthor(mInfo.getSubTitle());
        info.setIsALaCarte(false);
        info.setIsBuffet(false);
        info.setMagazineName(mInfo.getTitle());
        info.setIssueCode(mInfo.getIssueCode());
        info.setCoverUrl(mInfo.getImageUrl());
        info.setMagazineCode(mInfo.getMagazineCode());
        info.setPermissionLevel(permission);
        info.setDisplayTitleReader(mInfo.getTitle());
        info.setIsMatureContent(false);
        info.setBookSeriesName(mInfo.getTitle());
        info.setBookSeriesCode(mInfo.getMagazineCode());
        info.setName(mInfo.getSubTitle());

        // The Disney flag overrides whatever DocType says.
        if (mInfo.isDisney()) {
            info.setItemType("Disney");
        } else {
            info.setItemType(getItemTypeName(DocType));
        }

        // Branches are tried in order, and the first predicate that holds picks the number, with 1
        // as the fallback. The numbers mirror the doc-type codes in getItemTypeName, except
        // magazine, which is 0 here.
        if (info.isBookType()) {
            info.setMagazineIssueType(1);
        } else if (info.isMagazineType()) {
            info.setMagazineIssueType(0);
        } else if (info.isNewsPaperType()) {
            info.setMagazineIssueType(2);
        } else if (info.isAudioType()) {
            info.setMagazineIssueType(3);
        } else if (info.isDisney()) {
            info.setMagazineIssueType(5);
        } else if (info.isSkilllane()) {
            info.setMagazineIssueType(8);
        } else {
            info.setMagazineIssueType(1);
        }

        info.setSupportPdf(mInfo.isSupportsPdf());
        info.setSupportEpub(mInfo.isSupportsEpub());
        info.setSupportIxvavel(mInfo.isSupportsIxvavel());

        return info;
    }

    /**
     * Same layout as the magazine builder, but names, cover and reader title come from their own
     * BookInfo getters.
     */
    private UserLibraryInfo buildFromBook(int DocType, BookInfo mInfo, int permission) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setAuthor(mInfo.getAuthor());
        info.setIsALaCarte(false);
        info.setIsBuffet(false);
        info.setMagazineName(mInfo.getMagazineName());
        info.setIssueCode(mInfo.getIssueCode());
        info.setCoverUrl(mInfo.getCoverUrl());
        info.setMagazineCode(mInfo.getMagazineCode());
        info.setPermissionLevel(permission);
        info.setDisplayTitleReader(mInfo.getDisplayTitleReader());
        info.setIsMatureContent(false);
        info.setBookSeriesName(mInfo.getMagazineName());
        info.setBookSeriesCode(mInfo.getMagazineCode());
        info.setName(mInfo.getName());

        if (mInfo.isDisney()) {
            info.setItemType("Disney");
        } else {
            info.setItemType(getItemTypeName(DocType));
        }

        if (info.isBookType()) {
            info.setMagazineIssueType(1);
        } else if (info.isMagazineType()) {
            info.setMagazineIssueType(0);
        } else if (info.isNewsPaperType()) {
            info.setMagazineIssueType(2);
        } else if (info.isAudioType()) {
            info.setMagazineIssueType(3);
        } else if (info.isDisney()) {
            info.setMagazineIssueType(5);
        } else if (info.isSkilllane()) {
            info.setMagazineIssueType(8);
        } else {
            info.setMagazineIssueType(1);
        }

        // Format support follows the book's own format flags.
        info.setSupportPdf(mInfo.isPDFFormat());
        info.setSupportEpub(mInfo.isEpubFormat());
        info.setSupportIxvavel(mInfo.isIxvavelFormat());

        return info;
    }

    /**
     * Freemium records always get permission level 3 and PDF-only support, and unlike the other
     * builders they carry publisher id and name.
     */
    private UserLibraryInfo buildFromFreemium(WidgetFreemiumInfo fInfo, boolean isDisney) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setAuthor(fInfo.getSubTitle());
        info.setIsALaCarte(false);
        info.setIsBuffet(false);
        info.setMagazineName(fInfo.getTitle());
        info.setIssueCode(fInfo.getCode());
        info.setCoverUrl(fInfo.getCoverUrl());
        info.setMagazineCode(fInfo.getHeadCode());
        info.setPermissionLevel(3);
        info.setDisplayTitleReader(fInfo.getTitle());
        info.setIsMatureContent(false);
        info.setBookSeriesName(fInfo.getTitle());
        info.setBookSeriesCode(fInfo.getHeadCode());
        info.setName(fInfo.getSubTitle());
        info.setPublisherId(fInfo.getPublisherId());
        info.setPublisherName(fInfo.getPublisherName());

        if (isDisney) {
            info.setItemType("Disney");
        } else {
            // The content type string is parsed to a ContentType, and its int value feeds
            // getItemTypeName.
            info.setItemType(getItemTypeName(ContentType.parseType(fInfo.getContentType()).getIntValue()));
        }

        if (info.isBookType()) {
            info.setMagazineIssueType(1);
        } else if (info.isMagazineType()) {
            info.setMagazineIssueType(0);
        } else if (info.isNewsPaperType()) {
            info.setMagazineIssueType(2);
        } else if (info.isAudioType()) {
            info.setMagazineIssueType(3);
        } else if (info.isDisney()) {
            info.setMagazineIssueType(5);
        } else if (info.isSkilllane()) {
            info.setMagazineIssueType(8);
        } else {
            info.setMagazineIssueType(1);
        }

        info.setSupportPdf(true);
        info.setSupportEpub(false);
        info.setSupportIxvavel(false);

        return info;
    }

    /**
     * Takes the permission level from mInfo, while the book and audio paths take it from the
     * caller.
     */
    private UserLibraryInfo findOrBuildMagazine(Context context, MagazineInfo mInfo, int docType) {
        OrmUserLibraryDatabaseManager UserLibDB = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey());
        UserLibraryInfo info = UserLibDB.getUserLibraryInfoByIssueCode(mInfo.getIssueCode());
        if (info == null) {
            this.fromLibrary = false;
            return buildFromMagazine(docType, mInfo, mInfo.getPermissionLevel());
        } else {
            this.fromLibrary = true;
        }

        return info;
    }

    private UserLibraryInfo findOrBuildBook(Context context, BookInfo bInfo, int docType, int permission) {
        OrmUserLibraryDatabaseManager UserLibDB = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey());
        UserLibraryInfo info = UserLibDB.getUserLibraryInfoByIssueCode(bInfo.getIssueCode());
        if (info == null) {
            this.fromLibrary = false;
            return buildFromBook(docType, bInfo, permission);
        } else {
            this.fromLibrary = true;
        }

        return info;
    }

    private UserLibraryInfo findOrBuildAudio(Context context, AudioDetailJson.AudioDetailInfo aInfo, ContentType contentType, int permission) {
        OrmUserLibraryDatabaseManager UserLibDB = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey());
        // Audio items are looked up by their audio id in place of an issue code.
        UserLibraryInfo info = UserLibDB.getUserLibraryInfoByIssueCode(aInfo.getAudioId());
        if (info == null) {
            this.fromLibrary = false;
            // The fallback record is built by the AudioDetailInfo itself, not by a builder here.
            return aInfo.getUserLibraryIssueInfo(contentType, permission);
        } else {
            this.fromLibrary = true;
        }

        return info;
    }

    private UserLibraryInfo findOrBuildFreemium(Context context, WidgetFreemiumInfo fInfo, boolean isDisney) {
        OrmUserLibraryDatabaseManager UserLibDB = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey());
        UserLibraryInfo info = UserLibDB.getUserLibraryInfoByIssueCode(fInfo.getCode());
        if (info == null) {
            this.fromLibrary = false;
            info = buildFromFreemium(fInfo, isDisney);
        } else {
            this.fromLibrary = true;
        }

        return info;
    }

    /**
     * A placeholder record with "N/A" strings, -1 for permission and issue type, and every format
     * off. It leaves fromLibrary unchanged.
     */
    public UserLibraryInfo createEmptyLibraryInfo() {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setAuthor("N/A");
        info.setIsALaCarte(false);
        info.setIsBuffet(false);
        info.setMagazineName("N/A");
        info.setIssueCode("N/A");
        info.setCoverUrl("N/A");
        info.setMagazineCode("N/A");
        info.setPermissionLevel(-1);
        info.setDisplayTitleReader("N/A");
        info.setIsMatureContent(false);
        info.setBookSeriesName("N/A");
        info.setBookSeriesCode("N/A");
        info.setName("N/A");
        info.setPublisherId("N/A");
        info.setPublisherName("N/A");
        info.setItemType("N/A");
        info.setMagazineIssueType(-1);
        info.setSupportPdf(false);
        info.setSupportEpub(false);
        info.setSupportIxvavel(false);

        return info;
    }

    /**
     * Unknown codes, including 0 and 4, fall to "Magazine". For example, 8 gives "Skilllane".
     */
    private String getItemTypeName(int docType) {
        switch (docType) {
            case 1:
                return "Book";
            case 2:
                return "Newspaper";
            case 3:
                return "Audio";
            case 5:
                return "Disney";
            case 8:
                return "Skilllane";
            default:
                return "Magazine";
        }
    }

    /**
     * The public get methods delegate directly to the matching find-or-build method.
     */
    public UserLibraryInfo getMagazineLibraryInfo(Context context, MagazineInfo mInfo, int docType) {
        return findOrBuildMagazine(context, mInfo, docType);
    }

    public UserLibraryInfo getBookLibraryInfo(Context context, BookInfo bInfo, int docType, int permission) {
        return findOrBuildBook(context, bInfo, docType, permission);
    }

    public UserLibraryInfo getAudioLibraryInfo(Context context, AudioDetailJson.AudioDetailInfo aInfo, ContentType contentType, int permission) {
        return findOrBuildAudio(context, aInfo, contentType, permission);
    }

    public UserLibraryInfo getFreemiumLibraryInfo(Context context, WidgetFreemiumInfo fInfo, boolean isDisney) {
        return findOrBuildFreemium(context, fInfo, isDisney);
    }

    /**
     * False until the first lookup, then the outcome of the most recent one.
     */
    public boolean isFromLibrary() {
        return fromLibrary;
    }
}
