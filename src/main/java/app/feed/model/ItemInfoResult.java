package app.feed.model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import model.ChapterItemList;

/**
 * Answer of an audio book's item information: its chapters.
 */
public class ItemInfoResult extends ApiResponse<ChapterItemList> {
}
