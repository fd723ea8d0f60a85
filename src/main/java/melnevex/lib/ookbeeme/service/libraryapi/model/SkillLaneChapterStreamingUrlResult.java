package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload holds the streaming URLs of a course chapter.
 */
public class SkillLaneChapterStreamingUrlResult extends ApiResponse<SkillLaneChapterStreamingUrlInfo> {
}
