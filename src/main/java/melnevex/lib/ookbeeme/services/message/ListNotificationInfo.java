/*
 * Gson holder for the "items" array of NotificationsInfo, exposed through ListHolder and also
 * Java-serializable. The list starts empty, so a reply without "items" leaves it empty rather than
 * null.
 */
package melnevex.lib.ookbeeme.services.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListNotificationInfo implements ListHolder<NotificationsInfo> ,Serializable
{

    /**
     * Fixed so that serialized copies stay readable across compatible changes to the class.
     * Writing succeeds only if each NotificationsInfo element is serializable too.
     */
    private static final long serialVersionUID = 4706255596410051791L;
    @SerializedName("items")
    private List<NotificationsInfo> _list = new ArrayList<NotificationsInfo>();

    public ListNotificationInfo ()
    {
    }


    @Override
    public List<NotificationsInfo> getList ()
    {
        return _list;
    }


    @Override
    public void setList (List<NotificationsInfo> list)
    {
        // Keeps the caller's list object itself, so later changes to it show here.
        this._list = list;
    }
}
