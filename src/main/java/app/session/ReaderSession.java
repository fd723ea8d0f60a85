/*
 * Process-wide holder for the current book's author, title and image URL, plus a ReaderPath
 * request built from them. The three values start as empty strings and the request as null until
 * setBookInfo runs.
 */
package app.session;

public class ReaderSession {
    private static ReaderSession instance;
    private ReaderPath request;
    private String author, title, imageUrl;

    private ReaderSession() {
        this.author = "";
        this.title = "";
        this.imageUrl = "";
    }

    /**
     * The instance is created lazily on the first call, and the same object is returned every time
     * after.
     */
    public static ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }

    /**
     * Replaces all three values and builds a new request. The author is passed as the service
     * code, the menu code is empty, and the image URL is passed as the path.
     */
    public void setBookInfo(String author, String title, String imageUrl){
        this.author = author;
        this.title = title;
        this.imageUrl = imageUrl;
        this.request = new ReaderPath(author, "", imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ReaderPath getRequest() {
        return request;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
