/*
 * Serializable holder of two Description objects that Gson reads from the mobile and tablet JSON
 * keys, exposed only through getters.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PromotionDescription implements Serializable{
    @SerializedName("mobile")
    private Description mobile;
    @SerializedName("tablet")
    private Description tablet;

    public Description getMobile() {
        return mobile;
    }

    public Description getTablet() {
        return tablet;
    }
}
