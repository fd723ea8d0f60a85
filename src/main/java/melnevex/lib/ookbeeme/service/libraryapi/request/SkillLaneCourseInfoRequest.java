/*
 * Declares a ModelBase request whose result model is SkillLaneCourseResult; its constructor takes
 * a base URL, a token and an isFullCourse flag.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SkillLaneCourseInfoRequest extends ModelBase<SkillLaneCourseResult> {
    public SkillLaneCourseInfoRequest(String baseUrl, String token, boolean isFullCourse) {
    }
}
