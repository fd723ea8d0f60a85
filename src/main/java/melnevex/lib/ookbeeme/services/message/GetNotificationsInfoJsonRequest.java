/*
 * Request type bound to GetNotificationsCore through ModelBase, declaring token and app-code
 * fields; its constructor takes the token before the app code.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ModelBase;

public class GetNotificationsInfoJsonRequest extends ModelBase<GetNotificationsCore>
{
    private String mToken;
    private String mAppCode;


    public GetNotificationsInfoJsonRequest(String urlApi, String token, String appCode, int amount, String lastId)
    {
    }


}
