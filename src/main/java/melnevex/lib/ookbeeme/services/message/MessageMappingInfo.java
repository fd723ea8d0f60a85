package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * A tappable area of a message's image, in the image's own pixels, and the link it opens.
 */
public class MessageMappingInfo
{
    @SerializedName("left")
    private int left;

    @SerializedName("top")
    private int top;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("linkUrl")
    private String linkUrl;

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }
}
