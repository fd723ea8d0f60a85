/*
 * Declares a ModelBase request built from a user id and token, typed to
 * DefaultValueSkillLaneRequestResultServiceV4 results.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObGetSkillLaneConnectServiceV4 extends ModelBase<DefaultValueSkillLaneRequestResultServiceV4> {

    public ObGetSkillLaneConnectServiceV4(String userId,String token)
    {
    }
}
