/*
 * Request model typed to PreviewRequestResult, with fixed defaults "PAGEPREVIEW", "JPG" and 240 by
 * 320, and the issue code.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObRequestPreview extends ModelBase<PreviewRequestResult> {
    private String mFileIdType = "PAGEPREVIEW";
    private String mType = "JPG";
    private String mRequestId = "";
    private int width = 240;
    private int height = 320;
    private String mArray[];
    private String mMagazineIssueCode;

    public ObRequestPreview(String apiKey, String appCode, int page, String magazineIssueCode, String requestId) {
        mMagazineIssueCode = magazineIssueCode;
        // Wraps the single page number in a one-element string array, so page 5 becomes {"5"}.
        mArray = new String[1];
        mArray[0] = String.valueOf(page);
    }
}
