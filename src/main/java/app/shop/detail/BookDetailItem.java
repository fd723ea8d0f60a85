/*
 * Wraps a book detail record as DetailData and flattens its nested authors, categories, publisher
 * and PDF/EPUB content info into display strings and flags. Private helpers build the composite
 * strings: the price with currency, the comma-joined format list and the "#N in Category" rank
 * texts. Category, publisher and rank getters return "" or false when the nested object is
 * missing. The author list and the record itself are dereferenced without checks.
 */
package app.shop.detail;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

import org.apache.commons.lang3.StringUtils;

public class BookDetailItem implements DetailData<BookDetailInfo>, Serializable {

    /**
     * Serializing this item also serializes the record, so the record must be Serializable at
     * runtime or Java serialization throws NotSerializableException.
     */
    private BookDetailInfo detail;

    public BookDetailItem(BookDetailInfo detail) {
        this.detail = detail;
    }

    /**
     * Two decimals in the default locale, plus the currency after a space when present; 9.9 with
     * "EUR" gives "9.90 EUR".
     */
    private String formatCoverPrice(BookDetailInfo data) {
        if (data.getCoverPriceCurrency() != null) {
            return String.format("%.02f", data.getCoverPrice()) + " " + data.getCoverPriceCurrency();
        }
        return String.valueOf(String.format("%.02f", data.getCoverPrice()));
    }

    /**
     * Joins the labels of the formats that have content info. With labels A and B, the loop builds
     * "A , B , ", trim gives "A , B ,", and chop drops the last comma, leaving "A , B ". With no
     * content info the result is "", because chop of "" is "".
     */
    private String buildContentTypes(BookDetailInfo data) {
        String formats = "";
        List<String> contents = new ArrayList<>();
        if (data.getPdfContentInfo() != null) {
            contents.add(BookFormat.PDF.getLabel());
        }
        if (data.getEpubContentInfo() != null) {
            contents.add(BookFormat.Epub.getLabel());
        }
        for (String format : contents) {
            formats = formats.concat(format).concat(" , ");
        }
        return StringUtils.chop(formats.trim());
    }

    /**
     * Rank 3 in a category named "Fiction" gives "#3 in Fiction"; a missing category or an empty
     * name gives "".
     */
    private String buildPrimaryRankText(BookDetailInfo data) {
        if (data.getPrimaryCategory() != null && !TextUtils.isEmpty(data.getPrimaryCategory().getName())) {
            return "#" + data.getPrimaryCategoryRank() + " in " + data.getPrimaryCategory().getName();
        }

        return "";
    }

    private String buildSecondaryRankText(BookDetailInfo data) {
        if (data.getSecondaryCategory() != null && !TextUtils.isEmpty(data.getSecondaryCategory().getName())) {
            return "#" + data.getSecondaryCategoryRank() + " in " + data.getSecondaryCategory().getName();
        }
        return "";
    }

    /**
     * Only the first entry matters, narrowed to its low byte: a value of 3 yields "EPUB", and any
     * other value or an empty list yields "PDF"; a null list throws.
     */
    private String formatFileType(List<Integer> formats) {
        if (formats.isEmpty()) {
            return "PDF";
        } else {
            int format = formats.get(0).byteValue();
            if (format == 3) {
                return "EPUB";
            } else {
                return "PDF";
            }
        }
    }

    @Override
    public String getAuthor() {
        // Authors "A" and "B" build "A ,B ,", and chop removes the final comma, giving "A ,B ". No
        // authors give "", and a null author list throws in the loop.
        String authors = "";
        for (BookDetailAuthor author : detail.getAuthors()) {
            authors = authors.concat(author.getName()) + " ,";
        }

        return StringUtils.chop(authors);
    }

    @Override
    public String getAuthorLink() {
        if (CollectionUtils.isEmpty(detail.getAuthors())) {
            return "";
        }
        // Links only to the first author, and returns "" when the list is empty.
        return detail.getAuthors().get(0).getLinkSortUrl();
    }

    @Override
    public String getBestSellerRankText() {
        // Rank 12 gives "#12 Overall"; the rank is rendered whatever its value.
        return "#" + String.valueOf(detail.getBestSellerRank()) + " Overall";
    }

    @Override
    public String getContentType() {
        return buildContentTypes(detail);
    }

    @Override
    public String getContributor() {
        // Books have no contributor, and this returns null rather than "".
        return null;
    }

    @Override
    public String getCoverImageUrl() {
        return detail.getCoverImageUrl();
    }

    @Override
    public String getCoverPrice() {
        return formatCoverPrice(detail);
    }

    @Override
    public BookDetailInfo getData() {
        return detail;
    }

    @Override
    public String getHeadCode() {
        return detail.getHeadCode();
    }

    @Override
    public String getIssueCode() {
        return detail.getCode();
    }

    @Override
    public String getIssueName() {
        return detail.getName();
    }

    @Override
    public String getPrimaryCategoryId() {
        if (detail.getPrimaryCategory() != null) {
            // Appending "" turns the id into text, so id 42 gives "42"; a missing category gives
            // "".
            return detail.getPrimaryCategory().getId() + "";
        }
        return "";
    }

    @Override
    public String getPrimaryCategoryLink() {
        if (detail.getPrimaryCategory() == null) {
            return "";
        }

        return detail.getPrimaryCategory().getLinkSortUrl();
    }

    @Override
    public String getPrimaryCategoryName() {
        if (detail.getPrimaryCategory() != null) {
            return detail.getPrimaryCategory().getName();
        }
        return "";
    }

    @Override
    public String getPublisher() {
        if (detail.getPublisher() != null) {
            return detail.getPublisher().getName();
        }
        return "";
    }

    @Override
    public String getPublisherId() {
        if (detail.getPublisher() != null) {
            return detail.getPublisher().getId() + "";
        }
        return "";
    }

    @Override
    public String getPublisherLink() {
        if (detail.getPublisher() == null) {
            return "";
        }
        return detail.getPublisher().getLinkSortUrl();
    }

    @Override
    public String getSecondaryCategoryId() {
        if (detail.getSecondaryCategory() != null) {
            return detail.getSecondaryCategory().getId() + "";
        }
        return "";
    }

    @Override
    public String getSecondaryCategoryLink() {
        if (detail.getSecondaryCategory() == null) {
            return "";
        }
        return detail.getSecondaryCategory().getLinkSortUrl();
    }

    @Override
    public String getSecondaryCategoryName() {
        if (detail.getSecondaryCategory() != null) {
            return detail.getSecondaryCategory().getName();
        }
        return "";
    }

    @Override
    public boolean hasSample() {
        // Reads the record's sample flag directly, whereas the audio item infers it from a URL.
        return detail.isGetSample();
    }

    @Override
    public boolean isDisplayAds() {
        return detail.isDisplayAds();
    }

    @Override
    public boolean isFree() {
        return detail.isFree();
    }

    @Override
    public boolean isFreeBackIssue() {
        return detail.isFreeBackIssue();
    }

    @Override
    public boolean isFreemium() {
        return detail.isFreemium();
    }

    @Override
    public boolean isMarker() {
        return detail.isMarker();
    }

    @Override
    public String getPrimaryCategoryRankText() {
        return buildPrimaryRankText(detail);
    }

    @Override
    public boolean supportsInteractiveAudio() {
        // Interactive support comes only from the PDF content info, so a book that has only EPUB
        // content reports false for all three flags.
        return detail.getPdfContentInfo() != null && detail.getPdfContentInfo().isSupportInteractiveAudio();
    }

    @Override
    public String getSecondaryCategoryRankText() {
        return buildSecondaryRankText(detail);
    }

    @Override
    public boolean supportsInteractiveImage() {
        return detail.getPdfContentInfo() != null && detail.getPdfContentInfo().isSupportInteractiveImage();
    }

    @Override
    public boolean supportsInteractiveVideo() {
        return detail.getPdfContentInfo() != null && detail.getPdfContentInfo().isSupportInteractiveVideo();
    }
}
