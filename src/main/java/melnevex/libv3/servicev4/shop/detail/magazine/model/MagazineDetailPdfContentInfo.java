/*
 * Carries the PDF details of one issue as Gson reads them from JSON. These are a page count, a
 * sample flag, three interactive-media support flags, and two sizes that each come as display text
 * and as a byte count. The getters only read fields.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MagazineDetailPdfContentInfo implements Serializable
{
    @SerializedName ("hasSample")
    private boolean hasSample;

    /**
     * The display text and the byte count arrive as separate keys, and nothing here derives one
     * from the other.
     */
    @SerializedName ("interactiveSizeDisplayText")
    private String interactiveSizeDisplayText;

    /**
     * The size is held as an int, so it is limited to 2,147,483,647 bytes.
     */
    @SerializedName ("interactiveSizeInBytes")
    private int interactiveSizeInBytes;

    @SerializedName ("pageCount")
    private int pageCount;

    @SerializedName ("supportInteractiveAudio")
    private boolean supportInteractiveAudio;

    @SerializedName ("supportInteractiveImage")
    private boolean supportInteractiveImage;

    @SerializedName ("supportInteractiveVideo")
    private boolean supportInteractiveVideo;

    @SerializedName ("totalPagesSizeDisplayText")
    private String totalPagesSizeDisplayText;

    /**
     * The total size is also an int and has the same 2,147,483,647-byte limit as the interactive
     * size.
     */
    @SerializedName ("totalPagesSizeInBytes")
    private int totalPagesSizeInBytes;

    /**
     * The getter keeps the "is" prefix in front of the field name, which gives isHasSample.
     */
    public boolean isHasSample()
    {
        return hasSample;
    }

    public boolean isSupportInteractiveAudio()
    {
        return supportInteractiveAudio;
    }

    public boolean isSupportInteractiveImage()
    {
        return supportInteractiveImage;
    }

    public boolean isSupportInteractiveVideo()
    {
        return supportInteractiveVideo;
    }

    public String getInteractiveSizeDisplayText()
    {
        return interactiveSizeDisplayText;
    }

    public int getInteractiveSizeInBytes()
    {
        return interactiveSizeInBytes;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public String getTotalPagesSizeDisplayText()
    {
        return totalPagesSizeDisplayText;
    }

    public int getTotalPagesSizeInBytes()
    {
        return totalPagesSizeInBytes;
    }
}
