/*
 * Gson model that reads one string from the JSON key "value".
 */
package melnevex.libv3.servicev4.profile.model;

import com.google.gson.annotations.SerializedName;

public class SkillLaneDefalutValueInfoServiceV4 {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
