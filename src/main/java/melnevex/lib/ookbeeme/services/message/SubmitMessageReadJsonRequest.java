/*
 * Request for marking a message read, built on GzipResponseModel; URL, response class and JSON
 * body pass straight to it.
 */
package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.GzipResponseModel;

public class SubmitMessageReadJsonRequest extends GzipResponseModel<SubmitMessageReadCore>
{

    public SubmitMessageReadJsonRequest(String urlApi, Class<SubmitMessageReadCore> responseClass, String jsonBody)
    {
        super(urlApi, responseClass, jsonBody);
    }
}
