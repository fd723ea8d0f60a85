package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One message of the inbox: its texts, its image with the tappable areas on it, when it was sent
 * (ISO 8601), the content it links to, and whether the user has read it.
 */
public class MessageInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("body")
    private String body;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("imageLinks")
    private List<MessageMappingInfo> imageLinks;

    @SerializedName("date")
    private String date;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("isRead")
    private boolean read;

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getBody()
    {
        return body;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public List<MessageMappingInfo> getImageLinks()
    {
        return imageLinks;
    }

    public String getDate()
    {
        return date;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }
}
