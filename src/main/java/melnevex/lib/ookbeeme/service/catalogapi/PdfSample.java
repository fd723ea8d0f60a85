package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * The free sample of an item's PDF; read by both the Gson and the Jackson models that carry it.
 */
public class PdfSample {

    @SerializedName("pageCount")
    @JsonProperty("pageCount")
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }
}
