/*
 * Request type bound to GetMessageCore through ModelBase, declaring token and app-code fields; its
 * constructor also takes an amount and last id.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ModelBase;

public class GetMessageJsonRequest extends ModelBase<GetMessageCore>
{
    private String mToken;
    private String mAppCode;


    public GetMessageJsonRequest(String urlApi, String token, String appCode, int amount, String lastId)
    {
    }

}
