package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Primary category of a book; the fields match the secondary category class but the two are
 * separate types.
 */
public class BookDetailPrimaryCategory implements Serializable {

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
