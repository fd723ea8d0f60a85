/*
 * A request type with no members, typed by ModelBase to yield a SearchBuffetAudioResult.
 */
package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult;

public class SearchBuffetAudioRequest extends ModelBase<SearchBuffetAudioResult> {
}
