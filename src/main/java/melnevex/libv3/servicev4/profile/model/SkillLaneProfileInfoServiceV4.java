/*
 * Gson model for a profile, mapping the JSON keys "email" and "connect".
 */
package melnevex.libv3.servicev4.profile.model;

import com.google.gson.annotations.SerializedName;

public class SkillLaneProfileInfoServiceV4 {

    @SerializedName("email")
    private String email;
    @SerializedName("connect")
    private boolean connect;

    public String getEmail() {
        return email;
    }

    public boolean isConnected() {
        return connect;
    }
}
