package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class SkillLaneExploreJsonRequest extends AuthorizedRequest<SkillLaneExploreCore> {
    /**
     * Constructs a request for the specified URL.
     *
     * @param url the URL of the resource
     */
    public SkillLaneExploreJsonRequest(String url) {
        // Sends the request through AuthorizedRequest, parses the reply as SkillLaneExploreCore,
        // and passes null for the third argument, as the corporate variant does.
        super(SkillLaneExploreCore.class, url, null);
    }
}
