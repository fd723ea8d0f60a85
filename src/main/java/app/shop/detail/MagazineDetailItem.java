/*
 * Wraps a magazine detail record as DetailData. Per-issue data comes from the nested available
 * issue: cover, code, sample, ads, format, marker and interactive support. Title, categories,
 * publisher, price, ranks and free status come from the magazine itself. The issue name fills the
 * author slot and the magazine name fills the issue name. Some accessors guard against a missing
 * available issue and others dereference it directly.
 */
package app.shop.detail;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model2.BookFormat;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

import org.apache.commons.lang3.StringUtils;

public class MagazineDetailItem implements DetailData<MagazineDetailInfo>, Serializable {

    /**
     * Serializing this item also serializes the record, so the record must be Serializable at
     * runtime.
     */
    private MagazineDetailInfo detail;

    public MagazineDetailItem(MagazineDetailInfo detail) {
        this.detail = detail;
    }

    /**
     * Two decimals in the default locale, plus the currency after a space when set; 3 with "GBP"
     * gives "3.00 GBP".
     */
    private String formatCoverPrice(MagazineDetailInfo data) {
        if (data.getCoverPriceCurrency() != null) {
            return String.format("%.02f", data.getCoverPrice()) + " " + data.getCoverPriceCurrency();
        }
        return String.valueOf(String.format("%.02f", data.getCoverPrice()));
    }

    /**
     * Only PDF content is considered. With label L, the loop gives "L , ", trim gives "L ,", and
     * chop leaves "L ". Without PDF content the result is "". This requires a non-null available
     * issue.
     */
    private String buildContentTypes(MagazineDetailInfo data) {
        String formats = "";
        List<String> contents = new ArrayList<>();
        if (data.getAvailableIssue().getPdfContentInfo() != null) {
            contents.add(BookFormat.PDF.getLabel());
        }
        for (String format : contents) {
            formats = formats.concat(format).concat(" , ");
        }
        return StringUtils.chop(formats.trim());
    }

    /**
     * Rank 5 in a category named "News" gives "#5 in News"; a missing category or an empty name
     * gives "".
     */
    private String buildPrimaryRankText(MagazineDetailInfo data) {
        if (data.getPrimaryCategory() != null && !TextUtils.isEmpty(data.getPrimaryCategory().getName())) {
            return "#" + data.getPrimaryCategoryRank() + " in " + data.getPrimaryCategory().getName();
        }

        return "";
    }

    private String buildSecondaryRankText(MagazineDetailInfo data) {
        if (data.getSecondaryCategory() != null && !TextUtils.isEmpty(data.getSecondaryCategory().getName())) {
            return "#" + data.getSecondaryCategoryRank() + " in " + data.getSecondaryCategory().getName();
        }
        return "";
    }

    /**
     * A first entry whose low byte is 3 yields "EPUB"; any other value or an empty list yields
     * "PDF", and a null list throws.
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
        // The author slot holds the available issue's name, so callers showing an author see the
        // issue name.
        return detail.getAvailableIssue().getName();
    }

    @Override
    public String getAuthorLink() {
        // Magazines have no author link and always return "".
        return "";
    }

    @Override
    public String getBestSellerRankText() {
        // Rank 7 gives "#7 Overall".
        return "#" + String.valueOf(detail.getBestSellerRank()) + " Overall";
    }

    @Override
    public String getContentType() {
        return buildContentTypes(detail);
    }

    @Override
    public String getContributor() {
        // Magazines have no contributor; this returns null, not "".
        return null;
    }

    @Override
    public String getCoverImageUrl() {
        // The cover belongs to the available issue, not the magazine, and is read without a null
        // check.
        return detail.getAvailableIssue().getCoverImageUrl();
    }

    @Override
    public String getCoverPrice() {
        return formatCoverPrice(detail);
    }

    @Override
    public MagazineDetailInfo getData() {
        return detail;
    }

    @Override
    public String getHeadCode() {
        return detail.getHeadCode();
    }

    @Override
    public String getIssueCode() {
        // The issue code also comes from the available issue, so it and the cover describe the
        // same issue.
        return detail.getAvailableIssue().getCode();
    }

    @Override
    public String getIssueName() {
        // The magazine's own name, not the issue name that getAuthor returns.
        return detail.getMagazineName();
    }

    @Override
    public String getPrimaryCategoryId() {
        if (detail.getPrimaryCategory() != null) {
            // Appending "" turns the id into text, so id 8 gives "8"; a missing category gives "".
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
        // Guarded: when there is no available issue, the result is false instead of an exception.
        return detail.getAvailableIssue() != null && detail.getAvailableIssue().isGetSample();
    }

    @Override
    public boolean isDisplayAds() {
        // Like isFreeBackIssue and isFreemium, this requires a non-null available issue; unlike
        // hasSample and isMarker it has no guard.
        return detail.getAvailableIssue().isDisplayAds();
    }

    @Override
    public boolean isFree() {
        // Free status is read from the magazine itself, not from the available issue.
        return detail.isFree();
    }

    @Override
    public boolean isFreeBackIssue() {
        return detail.getAvailableIssue().isFreeBackIssue();
    }

    @Override
    public boolean isFreemium() {
        return detail.getAvailableIssue().isFreemium();
    }

    @Override
    public boolean isMarker() {
        return detail.getAvailableIssue() != null && detail.getAvailableIssue().isMarker();
    }

    @Override
    public String getPrimaryCategoryRankText() {
        return buildPrimaryRankText(detail);
    }

    @Override
    public boolean supportsInteractiveAudio() {
        // The checks short-circuit left to right, so a missing issue or missing PDF content info
        // gives false before any deeper call; the image and video flags work the same way.
        return detail.getAvailableIssue() != null && detail.getAvailableIssue().getPdfContentInfo() != null && detail.getAvailableIssue().getPdfContentInfo().isSupportInteractiveAudio();
    }

    @Override
    public String getSecondaryCategoryRankText() {
        return buildSecondaryRankText(detail);
    }

    @Override
    public boolean supportsInteractiveImage() {
        return detail.getAvailableIssue() != null && detail.getAvailableIssue().getPdfContentInfo() != null && detail.getAvailableIssue().getPdfContentInfo().isSupportInteractiveImage();
    }

    @Override
    public boolean supportsInteractiveVideo() {
        return detail.getAvailableIssue() != null && detail.getAvailableIssue().getPdfContentInfo() != null && detail.getAvailableIssue().getPdfContentInfo().isSupportInteractiveVideo();
    }

}
