/*
 * Binds this request model to MagazineDetailInfoResult as the type argument of ModelBase, and
 * declares no members of its own.
 */
package melnevex.libv3.servicev4.shop.detail.magazine;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;

public class MagazineDetailInfoRequest extends ModelBase<MagazineDetailInfoResult>
{

}
