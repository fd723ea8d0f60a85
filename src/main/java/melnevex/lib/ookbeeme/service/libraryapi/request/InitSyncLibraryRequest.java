/*
 * Declares a ModelBase request typed on ValueBooleanCore that holds a private list of
 * RemovedItemInfo entries and defines no constructor of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class InitSyncLibraryRequest extends ModelBase<ValueBooleanCore> {
    private List<RemovedItemInfo> listRemoved;
}
