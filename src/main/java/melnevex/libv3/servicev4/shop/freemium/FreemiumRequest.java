/*
 * A request type with no members, typed by ModelBase to yield a FreemiumRequestResult.
 */
package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.ookbeeme.service.ModelBase;

public class FreemiumRequest extends ModelBase<FreemiumRequestResult> {
}
