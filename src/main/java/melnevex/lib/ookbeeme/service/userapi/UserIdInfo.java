/*
 * Gson-mapped user id and effective app code returned by the user API.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class UserIdInfo {

    @com.google.gson.annotations.SerializedName("melnevexMeUserId")
    private int melnevexMeUserId;

    @com.google.gson.annotations.SerializedName("effectiveAppCode")
    private String effectiveAppCode;

    /**
     * Gson keeps these defaults when a key is absent, so -1 and an empty string mean the value was
     * not supplied.
     */
    public UserIdInfo() {

        this.melnevexMeUserId = -1;
        this.effectiveAppCode = "";

    }

    public String getEffectiveAppCode() {
        return effectiveAppCode;
    }

    public int getMelnevexMeUserId() {
        return melnevexMeUserId;
    }

}
