/*
 * BaseRestApi typed to AudioGenreListResponse; the constructor takes an eTag and calls only
 * super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class AudioGenreListCall extends BaseRestApi<AudioGenreListResponse>{
	
	public AudioGenreListCall(String eTag) {
		super();	
	}
}
