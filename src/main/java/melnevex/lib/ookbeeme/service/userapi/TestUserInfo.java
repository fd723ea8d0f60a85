/*
 * Flags for whether the user is a test user and may buy the classic subscription, read by Gson;
 * both are false when absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class TestUserInfo {
    @SerializedName("isTestUser")
    private boolean testUser;
    @SerializedName("canBuyClassicSubscription")
    private boolean canBuyClassicSubscription;

    public boolean isTestUser() {
        return testUser;
    }

    public boolean isCanBuyClassicSubscription() {
        return canBuyClassicSubscription;
    }
}
