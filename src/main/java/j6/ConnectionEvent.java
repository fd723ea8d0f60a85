package j6;

/**
 * An install, open, update, sign-in or subscription reported to the tracking service; the
 * session listener may add the user's authentication cookies before it is sent.
 */
public class ConnectionEvent {

    private String cookies;

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
