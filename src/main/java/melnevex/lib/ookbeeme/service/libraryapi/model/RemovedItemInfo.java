/*
 * Names one removed library item by book code and numeric id, read through the capitalized JSON
 * keys BookCode and BookId.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class RemovedItemInfo {
    @SerializedName("BookCode")
    private String bookCode;
    @SerializedName("BookId")
    private int bookId;

    /**
     * No-argument constructor for Gson, which leaves bookCode null and bookId 0.
     */
    public RemovedItemInfo() {
    }

    public RemovedItemInfo(String bookCode, int bookId) {
        this.bookCode = bookCode;
        this.bookId = bookId;
    }

    public String getBookCode() {
        return bookCode;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
