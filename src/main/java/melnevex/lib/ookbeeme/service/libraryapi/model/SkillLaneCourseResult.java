package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is one online course with its parts and chapters.
 */
public class SkillLaneCourseResult extends ApiResponse<SkillLaneCourseInfo> {

}
