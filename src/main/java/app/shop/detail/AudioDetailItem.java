/*
 * Adapts an audio detail record to the shared DetailData accessors, so callers can read it the
 * same way as the book and magazine items. Most getters pass a field of the wrapped record
 * straight through. The price is formatted here, and the author link is the first author URL. A
 * few answers are fixed for audio: no best-seller rank or head code, never a marker, and
 * interactive audio only.
 */
package app.shop.detail;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;

import app.model2.BookFormat;

import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

public class AudioDetailItem implements DetailData<AudioDetailJson.AudioDetailInfo> {

    /**
     * Wrapped record, never null-checked, so every getter that reads it throws
     * NullPointerException if the item was built with null.
     */
    private AudioDetailJson.AudioDetailInfo detail;

    public AudioDetailItem(AudioDetailJson.AudioDetailInfo detail) {
        this.detail = detail;
    }

    /**
     * Formats with two decimals in the default locale and appends the currency after a space when
     * one is set; price 4.5 with currency "USD" gives "4.50 USD", without currency just "4.50".
     */
    private String formatCoverPrice(AudioDetailJson.AudioDetailInfo data) {
        if(data.getCurrency() != null) {
            return String.format("%.02f", data.getPrice()) + " " + data.getCurrency();
        }
        return String.valueOf(String.format("%.02f", data.getPrice()));
    }

    @Override
    public String getAuthor() {
        return detail.getAuthor();
    }

    @Override
    public String getAuthorLink() {
        // Only the first author URL is used; an empty string stands in when there are no URLs.
        if(!CollectionUtils.isEmpty(detail.getAuthorUrls())) {
            return detail.getAuthorUrls().get(0);
        }
        return "";
    }

    @Nullable
    @Override
    public String getBestSellerRankText() {
        // Audio has no best-seller rank, so this returns null rather than the "#N Overall" text
        // the other items build.
        return null;
    }

    @Override
    public String getContentType() {
        // Always one content type, the audio label, whatever the record holds.
        return BookFormat.Audio.getLabel();
    }

    @Override
    public String getContributor() {
        // The narrator fills the contributor slot.
        return detail.getNarrator();
    }

    @Override
    public String getCoverImageUrl() {
        return detail.getCoverUrl();
    }

    @Override
    public String getCoverPrice() {
        return formatCoverPrice(detail);
    }

    @Override
    public AudioDetailJson.AudioDetailInfo getData() {
        return detail;
    }

    @Nullable
    @Override
    public String getHeadCode() {
        // Audio records carry no head code, so callers must accept null here.
        return null;
    }

    @Override
    public String getIssueCode() {
        return detail.getAudioId();
    }

    @Override
    public String getIssueName() {
        return detail.getTitle();
    }

    @Override
    public String getPrimaryCategoryId() {
        return detail.getCategoryId();
    }

    @Override
    public String getPrimaryCategoryLink() {
        return detail.getCategoryUrl();
    }

    @Override
    public String getPrimaryCategoryName() {
        return detail.getCategory();
    }

    @Override
    public String getPublisher() {
        return detail.getPublisher();
    }

    @Override
    public String getPublisherId() {
        return detail.getPublisherId();
    }

    @Override
    public String getPublisherLink() {
        return detail.getPublisherUrl();
    }

    @Override
    public String getSecondaryCategoryId() {
        return detail.getSubCategoryId();
    }

    @Override
    public String getSecondaryCategoryLink() {
        return detail.getSubCategoryUrl();
    }

    @Override
    public String getSecondaryCategoryName() {
        return detail.getSubCategory();
    }

    @Override
    public boolean hasSample() {
        // Sample availability is inferred from the sample file URL; TextUtils.isEmpty treats null
        // and "" alike, so both give false.
        return !TextUtils.isEmpty(detail.getSampleFileUrl());
    }

    @Override
    public boolean isDisplayAds() {
        return detail.isDisplayAds();
    }

    @Override
    public boolean isFree() {
        return detail.getIsFree();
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
        // Audio items are never markers.
        return false;
    }

    @Override
    public String getPrimaryCategoryRankText() {
        // Unlike the book and magazine items, the rank text here is only the category name, with
        // no "#N in" prefix.
        return detail.getCategory();
    }

    @Override
    public boolean supportsInteractiveAudio() {
        // Interactive audio is always reported; image and video support below are always false.
        return true;
    }

    @Override
    public String getSecondaryCategoryRankText() {
        return detail.getSubCategory();
    }

    @Override
    public boolean supportsInteractiveImage() {
        return false;
    }

    @Override
    public boolean supportsInteractiveVideo() {
        return false;
    }
}
