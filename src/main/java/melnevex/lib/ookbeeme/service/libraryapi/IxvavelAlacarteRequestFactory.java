/*
 * Holds a base URL that callers set through setUrl, and two String.format templates for lane
 * download paths under user and app segments. It also inherits from CurrentInstanceHolder.
 */
package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.ookbeeme.service.userapi.CurrentInstanceHolder;
import melnevex.lib.service.ServiceUrls;

public class IxvavelAlacarteRequestFactory extends CurrentInstanceHolder {
    private String url;
    /**
     * Four %s slots: the first follows user/ and the next three follow app/. The private template
     * below adds a fifth slot for contentId.
     */
    private String ACTION_INDEX_JSON_ALACARTE = "user/%s/app/%s/%s/%s/download/lane/index";
    private String ACTION_CONTENT_PRIVATE_ALACARTE = "user/%s/app/%s/%s/%s/download/lane/private?contentId=%s";

    private String getUrlapiPath() {
        return ServiceUrls.getUserLibraryServiceUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
