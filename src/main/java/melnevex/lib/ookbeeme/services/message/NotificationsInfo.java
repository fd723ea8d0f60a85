package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification: its title and text, when it was sent (ISO 8601) and the content it links to.
 */
public class NotificationsInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("detail")
    private String detail;

    @SerializedName("sendDate")
    private String sendDate;

    @SerializedName("linkUrl")
    private String linkUrl;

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
}
