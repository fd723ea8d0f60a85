/*
 * Search request model typed to SearchNovelInfoResult: keyword, sort id, start and length.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSearchNovelInfo extends ModelBase<SearchNovelInfoResult> {
    private String sortId;
    private String keyword;
    private int start;
    private int length;

    /**
     * Length comes before start in the parameter list, so callers must pass them in that order.
     */
    public ObSearchNovelInfo(String apiKey, String appCode, String keyword, String sortId, int length, int start, boolean isPurchaseRequest) {
        this.length = length;
        this.start = start;
        this.keyword = keyword;
        this.sortId = sortId;
    }
}
