/*
 * Declares a request on the raw, unparameterized ModelBase type, adding no members.
 */
package melnevex.libv3.servicev4.shop.detail;

import melnevex.lib.ookbeeme.service.ModelBase;

public class DetailInfoRequest extends ModelBase
{
}
