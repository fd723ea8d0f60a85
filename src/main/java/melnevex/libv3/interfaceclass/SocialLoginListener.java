/*
 * Callbacks for a social login flow. They cover a result per Brand, an error code with message,
 * cancellation, user info with a session token, logout and token refresh. The nested enum names
 * two login providers.
 */
package melnevex.libv3.interfaceclass;

import melnevex.lib.ookbeeme.service.userapi.BookInfo2;
import melnevex.lib.property.Brand;

public interface SocialLoginListener {
    enum LoginProvider {
        Facebook,
        Melnevex
    }

    void onLoginResult(Brand brand, boolean isSuccess);
    void onLoginError(String errorCode, String errorMessage);
    void onLoginCancel();
    void onUserInfo(String sessionToken, BookInfo2 info);
    void onLogout();
    void onTokenRefresh(String newTokenCode, String errorMessage);
}
