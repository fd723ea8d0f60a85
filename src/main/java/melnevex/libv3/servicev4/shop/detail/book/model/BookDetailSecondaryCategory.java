package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Secondary category of a book, shaped like the primary category.
 */
public class BookDetailSecondaryCategory implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("iconImage")
    private String iconImage;
    @SerializedName("linkSortUrl")
    private String linkSortUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getLinkSortUrl() {
        return linkSortUrl;
    }
}
