package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification: its id, title and text, when it was sent (ISO 8601), the content it links to
 * and whether the user has seen it.
 */
public class NotificationsInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("detail")
    private String detail;

    @SerializedName("sendDate")
    private String sendDate;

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

    public String getDetail()
    {
        return detail;
    }

    public String getSendDate()
    {
        return sendDate;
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
