/*
 * Request type bound to SenderCore through ModelBase; its constructor takes URL, token, app code,
 * amount and last id.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ModelBase;

public class SenderJsonRequest extends ModelBase<SenderCore>
{


    public SenderJsonRequest(String urlApi, String token, String appCode,
            int amount, String lastId)
    {
    }

}
