/*
 * Gson model for a cross-sale book; getBookCode turns a missing code into an empty string.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class BookCrossSaleInfo {
    @SerializedName("bookCode")
    private String bookCode;

    public String getBookCode() {
        return (bookCode == null) ? "" : bookCode;
    }
}
