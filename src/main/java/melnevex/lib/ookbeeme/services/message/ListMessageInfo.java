/*
 * Gson holder for the "items" array of MessageInfo, exposed through ListHolder. The list starts
 * empty, so a reply without "items" leaves it empty rather than null.
 */
package melnevex.lib.ookbeeme.services.message;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMessageInfo implements ListHolder<MessageInfo>
{

    @SerializedName("items")
    private List<MessageInfo> _list = new ArrayList<MessageInfo>();

    public ListMessageInfo ()
    {
    }


    @Override
    public List<MessageInfo> getList ()
    {
        return _list;
    }


    @Override
    public void setList (List<MessageInfo> list)
    {
        // Stores the given reference without copying, so later changes to the caller's list show
        // here, and passing null makes getList return null.
        this._list = list;
    }
}
