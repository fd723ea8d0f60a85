package melnevex.lib.ookbeeme.service;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import security.CipherProvider;

/**
 * Pairs a user session with an attached value of type CS and per-user cipher settings.
 */
public class SessionHolder<CS> {
    private CS value;
    private CipherProvider settings;
    private UserSession session;

    /**
     * The oauth argument is ignored; the token is read from the session itself.
     */
    public SessionHolder(UserSession session, AuthorInfo oauth) {
        this(session);
    }

    /**
     * The token's user id, or -1 when the user is not registered.
     */
    @Deprecated
    public int getUserId() {
        if (isRegistered()) {
            return session.getToken().getUserId();
        }
        return -1;
    }

    /**
     * A user counts as registered only with a token whose user id is not -1.
     */
    public boolean isRegistered() {
        AuthorInfo oauth = session.getToken();
        if (oauth == null)
            return false;
        return !(oauth.getUserId() == -1);
    }

    public SessionHolder(UserSession session) {
        this.session = session;
        settings = new CipherProvider();
        settings.setUserName(session.getUserName());
    }

    /**
     * Brings the per-user cipher settings in line with the session's current user name, which
     * setUserName may have changed since the holder was built.
     */
    public void refresh() {
        settings.setUserName(session.getUserName());
    }

    public CS getValue() {
        return value;
    }

    public CipherProvider getSettings() {
        return settings;
    }


    public UserSession getSession() {
        return session;
    }

    public void setValue(CS value) {
        this.value = value;
    }
}
