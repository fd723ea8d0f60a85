/*
 * Common read-only view over shop detail records of different kinds. It exposes display strings,
 * links, ids and flags, plus getData for the typed record underneath. Extending Serializable
 * obliges each implementation to be serializable. The book, magazine and audio items shown each
 * wrap one record of type T.
 */
package app.shop.detail;

import java.io.Serializable;

public interface DetailData<T> extends Serializable {
    String getAuthor();

    String getAuthorLink();

    /**
     * May be null: the audio item returns null, while the book and magazine items return "#N
     * Overall".
     */
    String getBestSellerRankText();

    String getContentType();

    /**
     * The narrator of an audio book; other kinds have none.
     */
    String getContributor();

    String getCoverImageUrl();

    String getCoverPrice();

    /**
     * Returns the wrapped record itself, typed by T, for callers that need fields beyond this
     * interface.
     */
    T getData();

    /**
     * The audio item returns null here, so callers must allow null.
     */
    String getHeadCode();

    String getIssueCode();

    String getIssueName();

    String getPrimaryCategoryId();

    String getPrimaryCategoryRankText();

    String getSecondaryCategoryRankText();

    String getPrimaryCategoryLink();

    String getPrimaryCategoryName();

    String getPublisher();

    String getPublisherId();

    String getPublisherLink();

    String getSecondaryCategoryId();

    String getSecondaryCategoryLink();

    String getSecondaryCategoryName();

    boolean hasSample();

    boolean isDisplayAds();

    boolean isFree();

    boolean isFreeBackIssue();

    boolean isFreemium();

    /**
     * The audio item always answers false, and the magazine item answers false when there is no
     * available issue.
     */
    boolean isMarker();

    boolean supportsInteractiveAudio();

    boolean supportsInteractiveImage();

    boolean supportsInteractiveVideo();
}
