/*
 * Declares a ModelBase request typed on SkillLaneChapterStreamingUrlResult, with no fields and no
 * constructor of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SkillLaneChapterStreamingUrlRequest extends ModelBase<SkillLaneChapterStreamingUrlResult>{
}
