/*
 * Payload of a user's sign-in credentials: one app credential under "melnevexCredential" and a
 * list of Facebook accounts under "facebookCredentials". It has only getters, and either value is
 * null when its key is absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LoginCredentials {
    @JsonProperty(value="melnevexCredential")
    private MelnevexCredential melnevexCredential;

    @JsonProperty(value="facebookCredentials")
    private List<FacebookAccount> facebookCredentials;

    public List<FacebookAccount> getFacebookCredentials() {
        return facebookCredentials;
    }

    public MelnevexCredential getMelnevexCredential() {
        return melnevexCredential;
    }
}
