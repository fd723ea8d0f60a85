package app.library.api;

import dalrarel.ServiceRequest;
import melnevex.lib.ookbeeme.service.audioapi.AudioFileListResponse;

/**
 * The response of this request is parsed as an AudioFileListResponse.
 */
public class AudioChapterRequest extends ServiceRequest<AudioFileListResponse> {

    public AudioChapterRequest(String itemCode){
    }

}
