/*
 * Gson model pairing an audio and a book cross-sale entry; each getter returns null when its key
 * is absent.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class CrossSaleInfo {

    @SerializedName("audio")
    private AudioCrossSaleInfo audio;

    @SerializedName("book")
    private BookCrossSaleInfo book;

    public AudioCrossSaleInfo getAudioCrossSaleInfo() {
        return audio;
    }

    public BookCrossSaleInfo getBookCrossSaleInfo() {
        return book;
    }

}
