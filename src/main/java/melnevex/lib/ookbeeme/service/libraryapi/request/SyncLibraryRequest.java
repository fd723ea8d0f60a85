/*
 * Declares a ModelBase request typed on ValueBooleanCore with a private list field of
 * SyncLibraryRequestIncludeAudioInfo entries; its constructor takes an API key, a token and a list
 * of that same type.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SyncLibraryRequest extends ModelBase<ValueBooleanCore> {
    private List<SyncLibraryRequestIncludeAudioInfo> listSyncLibrary;

    public SyncLibraryRequest(String apiKey, String token, List<SyncLibraryRequestIncludeAudioInfo> syncLibraryList) {
    }

}
