/*
 * Request type binding ModelBase to BundleCheckerJson as its result, with no members of its own.
 */
package melnevex.libv3.servicev4.shop.checker.parentcodevalue;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson;

public class BundleCheckerRequest extends ModelBase<BundleCheckerJson>
{
}
