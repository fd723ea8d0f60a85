package model;

import app.feed.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the user's audio book wish list: one widget whose widgets are the audio books.
 */
public class AudioBookResponse extends ApiResponse<AudioBookInfo> {
}
