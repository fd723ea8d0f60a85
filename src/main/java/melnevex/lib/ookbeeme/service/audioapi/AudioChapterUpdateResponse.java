/*
 * ModelBase typed over ValueBooleanCore that holds the list of chapter sync entries passed to its
 * constructor, keeping the caller's list object itself.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

/**
 * @name      AudioChapterUpdateResponse 
 */

public class AudioChapterUpdateResponse extends ModelBase<ValueBooleanCore> {
	 private List<AudioChapterSyncInfo> chapters;
	public AudioChapterUpdateResponse(String appKey, String deviceId, List<AudioChapterSyncInfo> list) {
		chapters = list;
	}
}
