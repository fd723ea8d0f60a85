/*
 * Holds download path templates for books and magazine issues, plus a settable URL, and inherits
 * the shared current-instance slot from CurrentInstanceHolder.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.service.ServiceUrls;

public class DownloadUrlConfig extends CurrentInstanceHolder {
    private String url;
    /**
     * The private templates take three %s placeholders, and the index templates take two.
     */
    private String bookPrivatePath = "app/%s/book/%s/download/lane/private?contentId=%s";
    private String bookIndexPath = "app/%s/book/%s/download/lane/index";

    private String magazineIndexPath = "app/%s/magazineissue/%s/download/lane/index";
    private String magazinePrivatePath = "app/%s/magazineissue/%s/download/lane/private?contentId=%s";

    /**
     * Reads the user API base address from ServiceUrls on each call rather than caching it.
     */
    private String getUrlapiPath(){
        return ServiceUrls.getUserApiServiceUrl();
    }


    public void setUrl(String url) {
        this.url = url;
    }
}
