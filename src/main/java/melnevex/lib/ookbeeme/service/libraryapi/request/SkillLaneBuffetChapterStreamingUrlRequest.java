/*
 * Declares a ModelBase request whose result model is SkillLaneChapterStreamingUrlResult; its
 * constructor takes a token, a URL and a flag named isTrial.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SkillLaneBuffetChapterStreamingUrlRequest extends ModelBase<SkillLaneChapterStreamingUrlResult>{
    public SkillLaneBuffetChapterStreamingUrlRequest(String token, String url, boolean isTrial) {
    }
}
