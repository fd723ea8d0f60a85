/*
 * Declares a ModelBase request built from a user id and token, typed to
 * ProfileSkillLaneRequestResultServiceV4 results.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObGetSkillLaneProfileConnectedServiceV4 extends ModelBase<ProfileSkillLaneRequestResultServiceV4> {

    public ObGetSkillLaneProfileConnectedServiceV4(String userId, String token)
    {
    }
}
