/*
 * Types ApiResponse with MagazineDetailInfo as its payload, and adds nothing else.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import melnevex.lib.service.spiceV3.ApiResponse;

public class MagazineDetailInfoResult extends ApiResponse<MagazineDetailInfo>
{
}
