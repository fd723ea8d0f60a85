/*
 * Request type bound to GetCountMessageCore through ModelBase, declaring token and app-code
 * fields; its constructor also takes an int test flag.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ModelBase;

public class GetCountMessageJsonRequest extends ModelBase<GetCountMessageCore>
{
    private String mToken;
    private String mAppCode;
    public GetCountMessageJsonRequest(String urlApi, String token, String appCode,int isTest )
    {
    }
}
