package app.library.api;

import dalrarel.ServiceRequest;
import melnevex.lib.ookbeeme.service.audioapi.AudioQuotaResponse;

/**
 * The response of this request is parsed as an AudioQuotaResponse.
 */
public class AudioItemRequest extends ServiceRequest<AudioQuotaResponse> {

    public AudioItemRequest(String itemCode){
    }

}
