package subscription;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A magazine the user subscribes to: its id and name, how many issues it has brought, and
 * whether the user ticked it on this device (kept locally, not sent by the service).
 */
public class SubscriptionItem implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("count")
    private int count;
    private transient boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
