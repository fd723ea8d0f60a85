package melnevex.lib.ookbeeme.service.userapi;

/**
 * User id mapping. The defaults of -1 and "" mark values the response did not supply.
 */
public class UserIdInfo {

    @k5.c_2("melnevexMeUserId")
    private int melnevexMeUserId;

    @k5.c_2("effectiveAppCode")
    private String effectiveAppCode;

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
