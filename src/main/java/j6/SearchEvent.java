package j6;

/**
 * A search of the user reported to the tracking service, with the user's authentication
 * cookies.
 */
public class SearchEvent {

    private String term;
    private String cookies;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
