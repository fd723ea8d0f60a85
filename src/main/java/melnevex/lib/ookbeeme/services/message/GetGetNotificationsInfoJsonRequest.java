/*
 * Request type bound to GetNotificationsCore through BaseRestApi. Its constructor takes the app
 * code before the token, the reverse of GetNotificationsInfoJsonRequest, and swapped strings still
 * compile.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class GetGetNotificationsInfoJsonRequest extends BaseRestApi<GetNotificationsCore>
{
    private String mToken;
    private String mAppCode;


    public GetGetNotificationsInfoJsonRequest(String urlApi, String appCode, String token)
    {
        this.mToken = token;
        this.mAppCode = appCode;
    }


}
