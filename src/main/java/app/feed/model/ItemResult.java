package app.feed.model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import model.ManifestChapterList;

/**
 * Answer of an audio book's manifest: the chapters the server has, with their revisions.
 */
public class ItemResult extends ApiResponse<ManifestChapterList> {
}
