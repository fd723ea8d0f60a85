package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * PDF details of a book; sizes come as ready-made display text.
 */
public class BookDetailPdfContentInfo implements Serializable {

    @SerializedName("interactiveSizeDisplayText")
    private String interactiveSizeDisplayText;
    @SerializedName("pageCount")
    private int pageCount;
    @SerializedName("supportInteractiveAudio")
    private boolean supportInteractiveAudio;
    @SerializedName("supportInteractiveImage")
    private boolean supportInteractiveImage;
    @SerializedName("supportInteractiveVideo")
    private boolean supportInteractiveVideo;
    @SerializedName("totalPagesSizeDisplayText")
    private String totalPagesSizeDisplayText;

    public String getInteractiveSizeDisplayText() {
        return interactiveSizeDisplayText;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isSupportInteractiveAudio() {
        return supportInteractiveAudio;
    }

    public boolean isSupportInteractiveImage() {
        return supportInteractiveImage;
    }

    public boolean isSupportInteractiveVideo() {
        return supportInteractiveVideo;
    }

    public String getTotalPagesSizeDisplayText() {
        return totalPagesSizeDisplayText;
    }
}
