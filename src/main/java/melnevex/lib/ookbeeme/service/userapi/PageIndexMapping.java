/*
 * Pairs a page's index in the source with its index in presentation order. Jackson reads both from
 * same-named keys, and each is zero when absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageIndexMapping {
    @JsonProperty(value="sourcePageIndex")
    private int sourcePageIndex;

    @JsonProperty(value="presentationPageIndex")
    private int presentationPageIndex;

    public int getPresentationPageIndex() {
        return presentationPageIndex;
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }

}
