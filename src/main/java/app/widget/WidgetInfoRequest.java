/*
 * REST request typed to WidgetInfoResponse that holds the widget id and the token payload passed
 * at construction.
 */
package app.widget;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class WidgetInfoRequest extends BaseRestApi<WidgetInfoResponse> {
    private static final String ID_KEY = "id";
    private static final String TOKEN_CONTEXT_KEY = "tokenContext";
    private String id;
    private TokenPayload tokenInfo;

    public WidgetInfoRequest(String appCode, TokenPayload tokenInfo, String id) {
        this.tokenInfo = tokenInfo;
        this.id = id;
    }
}
