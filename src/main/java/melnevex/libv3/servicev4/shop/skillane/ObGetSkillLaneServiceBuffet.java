/*
 * Declares a request model whose result type, through ModelBase, is
 * DetailSkillLaneRequestResultServiceV4; its constructor takes an access token, a book id and a
 * buffet flag.
 */
package melnevex.libv3.servicev4.shop.skillane;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;

public class ObGetSkillLaneServiceBuffet extends ModelBase<DetailSkillLaneRequestResultServiceV4> {
  public ObGetSkillLaneServiceBuffet(String accessToken, String bookId, boolean isAllBuffetSkillLane) {

  }
}
