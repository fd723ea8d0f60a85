package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One optional key and value of a widget, such as its highlight text or color.
 */
public class OptionalParams implements Serializable {

    @SerializedName("Key") private String _key;
    @SerializedName("Value") private String _value;

    public String getKey() {
        return _key;
    }

    public String getValue() {
        return _value;
    }
}
