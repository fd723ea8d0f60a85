package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * EPUB details of a book: its file size and page count.
 */
public class BookDetailEpubContentInfo implements Serializable {

    @SerializedName("fileSizeInBytes")
    private int fileSizeInBytes;
    @SerializedName("pageCount")
    private int pageCount;

    public int getFileSizeInBytes() {
        return fileSizeInBytes;
    }

    public int getPageCount() {
        return pageCount;
    }
}
