package playback;

import java.io.Serializable;

/**
 * A track the reader hands the audio service to play: the book (ISBN) and section it belongs
 * to, its title, the file to play, whether it can be played, and for an encrypted file the key
 * it is read with.
 */
public class AudioTrack implements Serializable {

    private String isbn;
    private String name;
    private String title;
    private String path;
    private boolean available;
    private boolean encrypted;
    private String key;

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
