/*
 * A request model whose type parameter ties it to the audio quota response, built from an item
 * code.
 */
package app.library.api;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.ookbeeme.service.audioapi.AudioQuotaResponse;

public class AudioItemRequest extends ModelBase<AudioQuotaResponse> {

    public AudioItemRequest(String itemCode){
    }

}
