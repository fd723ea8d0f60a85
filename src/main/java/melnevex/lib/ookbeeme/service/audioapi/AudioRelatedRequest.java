/*
 * ModelBase typed to AudioLibraryItemResponse; its four-argument constructor calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ModelBase;

public class AudioRelatedRequest extends ModelBase<AudioLibraryItemResponse>  {

	public AudioRelatedRequest(String storeCode, String eTag, String query, int itemsPerPage) {
		super();
	}
}
