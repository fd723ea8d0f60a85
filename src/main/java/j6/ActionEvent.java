package j6;

/**
 * An action of the user the app reports to the tracking service, with the user's
 * authentication cookies.
 */
public class ActionEvent {

    private String action;
    private String cookies;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
