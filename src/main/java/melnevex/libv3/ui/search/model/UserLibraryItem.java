/*
 * Wraps one entry of the user's own library so it can be shown as a search result. Title,
 * description and link are chosen by the entry's content type: books, Disney, writer and audio
 * items use book or series names, magazines and newspapers use magazine names, and courses link to
 * a shop service path. Fields that only make sense for shop items, such as price, rating,
 * highlight and payment data, return fixed empty or zero values, and the price setters do nothing.
 * parentCode is stored only for callers.
 */
package melnevex.libv3.ui.search.model;

import android.content.res.Resources;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ServiceUrls;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;

public class UserLibraryItem implements SearchItem {


    private String parentCode;
    /**
     * The library entry every content getter reads from; getData returns it unchanged.
     */
    private UserLibraryInfo userLibraryInfo;

    public UserLibraryItem(UserLibraryInfo aItem) {
        this.userLibraryInfo = aItem;
    }

    /**
     * Picks the shown title by content type; the book-like branch is checked first, then magazine
     * and newspaper, then a generic reader title.
     */
    private String resolveTitle(UserLibraryInfo info) {
        if (info.isBookType() || info.isDisney()
                || info.getContentType() == ContentType.WRITER ||
                info.isAudioType()) {
            // Prefer the series name when the item can be grouped
            return info.canHaveGroup() ? info.getBookSeriesName() :
                    info.getName();
        }
        // Periodicals show the magazine name; the issue name is used as the description instead.
        if (info.isMagazineType() || info.isNewsPaperType()) {
            return info.getMagazineName();
        }
        // Any other type, such as a course, uses the reader's display title.
        return info.getDisplayTitleReader();
    }

    /**
     * Courses link to the shop service base URL plus the entry's path; every other type gets an
     * app deep link, for example appKey + "://shop/" + book label + "/issue?id=" + issue code.
     */
    @Override
    public String getLinkUrl() {
        if (userLibraryInfo.getContentType() == ContentType.SKILLLANE) {
            return ServiceUrls.getShopV4ServiceDevUrl() + userLibraryInfo.getPath();
        } else {
            return StorageUtil.appKey + "://shop/" + typeLabel() +
                    "/issue?id=" + getIssueCode();
        }
    }

    /**
     * Turns the content type into the localized label used in the deep link path; newspapers share
     * the magazine label and any unmatched type gets the book label.
     */
    private String typeLabel() {
        ContentType contentType = userLibraryInfo.getContentType();
        // Labels are read through the application context, which must already be set when a link
        // is built.
        Resources r = AppConfig.getInstance().getContext().getResources();
        if (contentType == ContentType.BOOK) {
            return r.getString(AppResources.StringIds.label_book);
        }
        if (contentType == ContentType.MAGAZINE ||
                contentType == ContentType.NEWSPAPER) {
            return r.getString(AppResources.StringIds.label_magazine);
        }
        if (contentType == ContentType.DISNEYBOOK) {
            return r.getString(AppResources.StringIds.label_disney);
        }
        if (contentType == ContentType.AUDIO) {
            return r.getString(AppResources.StringIds.label_audio);
        }
        // Fallback
        return r.getString(AppResources.StringIds.label_book);
    }

    @Override
    public String getCoverUrl() {
        return userLibraryInfo.getCoverUrl();
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isSample() {
        return false;
    }

    /**
     * Courses show the instructor, magazines and newspapers show the issue name, and all other
     * types show the author.
     */
    @Override
    public String getDescription() {

        if (userLibraryInfo.getContentType() == ContentType.SKILLLANE) {
            return userLibraryInfo.getInstructor();
        }

        if (userLibraryInfo.getContentType() == ContentType.MAGAZINE ||
                userLibraryInfo.getContentType() == ContentType.NEWSPAPER) {
            return userLibraryInfo.getName();
        }

        return userLibraryInfo.getAuthor();
    }

    @Override
    public String getHeadCode() {
        return userLibraryInfo.getMagazineCode();
    }

    @Override
    public String getImageUrl() {
        return userLibraryInfo.getCoverUrl();
    }

    @Override
    public String getIssueCode() {
        return userLibraryInfo.getIssueCode();
    }

    @Override
    public boolean isMatureContent() {
        return userLibraryInfo.isMatureContent();
    }

    @Override
    public String getParentCode() {
        return this.parentCode;
    }


    @Override
    public int getPermission() {
        return 0;
    }

    @Override
    public String getPrice() {
        return "";
    }

    @Override
    public String getPriceText() {
        return "";
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getTitle() {
        return resolveTitle(this.userLibraryInfo);
    }

    @Override
    public String getHighlightText() {
        return "";
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * Library items carry no price, so the value is ignored and getPrice keeps returning "".
     */
    @Override
    public void setPrice(float i) {

    }

    /**
     * The entry's content type must be non-null here, since equals is called on it.
     */
    @Override
    public boolean isDisney() {
        return userLibraryInfo.getContentType().equals(ContentType.DISNEYBOOK);
    }

    @Override
    public ContentType getContentType() {
        return userLibraryInfo.getContentType();
    }

    @Override
    public String getPaymentMethodCode() {
        return "";
    }

    @Override
    public String getPaymentProductId() {
        return "";
    }

    /**
     * Ignored for the same reason as setPrice; getPriceText stays "".
     */
    @Override
    public void setPriceText(String text) {

    }

    @Override
    public Object getData() {
        return this.userLibraryInfo;
    }

    @Override
    public String getHighlightColor() {
        return "";
    }

}
