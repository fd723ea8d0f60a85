/*
 * ModelBase typed to ActionResult; the constructor takes store code, eTag, query and page size,
 * then calls only super().
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class AudioSearchRequest extends ModelBase<ActionResult> {

	public AudioSearchRequest(String storeCode, String eTag, String query, int itemsPerPage) {
		super();
	}

}
