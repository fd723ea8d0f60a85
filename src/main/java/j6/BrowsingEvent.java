package j6;

/**
 * A screen the user opened, reported to the tracking service, with the user's authentication
 * cookies.
 */
public class BrowsingEvent {

    private String screenName;
    private String screenClass;
    private String cookies;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenClass() {
        return screenClass;
    }

    public void setScreenClass(String screenClass) {
        this.screenClass = screenClass;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
