/*
 * An authorized request for the given URL, typed to read its response into
 * SkillLaneCorpExploreCore, with null as the third argument.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

/**
 * Service Json SkillLaneCorpExploreJsonRequest
 */
public class SkillLaneCorpExploreJsonRequest extends AuthorizedRequest<SkillLaneCorpExploreCore> {

    public SkillLaneCorpExploreJsonRequest(String url) {
        super(SkillLaneCorpExploreCore.class, url, null);
    }
}
