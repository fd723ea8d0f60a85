package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Publisher of a book, with the link that lists the publisher's books.
 */
public class BookDetailPublisher implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkSortUrl")
    private String linkSortUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkSortUrl() {
        return linkSortUrl;
    }
}
