/*
 * Declares a request model typed by ModelBase to return DetailSkillLaneRequestResultServiceV4; its
 * constructor takes an access token, a book id and a buffet flag.
 */
package melnevex.libv3.servicev4.shop.skillane;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;

public class ObGetSkillLaneServiceV4 extends ModelBase<DetailSkillLaneRequestResultServiceV4> {

  public ObGetSkillLaneServiceV4(String accessToken, String bookId, boolean isAllBuffetSkillLane) {

  }
}
