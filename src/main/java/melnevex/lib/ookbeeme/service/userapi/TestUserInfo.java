package melnevex.lib.ookbeeme.service.userapi;

import serialization.JsonKey;

/**
 * Test-account flags. Both are false when absent.
 */
public class TestUserInfo {
    @JsonKey("isTestUser")
    private boolean testUser;
    @JsonKey("canBuyClassicSubscription")
    private boolean canBuyClassicSubscription;

    public boolean isTestUser() {
        return testUser;
    }

    public boolean isCanBuyClassicSubscription() {
        return canBuyClassicSubscription;
    }
}
