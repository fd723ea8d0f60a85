/*
 * Request type bound to GetCountNewMessageCore through ModelBase; its constructor takes URL,
 * token, app code, start and last.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ModelBase;

public class GetCountNewMessageJsonRequest extends ModelBase<GetCountNewMessageCore>
{
    public GetCountNewMessageJsonRequest(String urlApi, String token, String appCode,int start ,String last )
    {
    }
}
