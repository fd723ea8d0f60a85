/*
 * A request model whose type parameter ties it to the audio file list response, built from an item
 * code.
 */
package app.library.api;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.ookbeeme.service.audioapi.AudioFileListResponse;

public class AudioChapterRequest extends ModelBase<AudioFileListResponse> {

    public AudioChapterRequest(String itemCode){
    }

}
