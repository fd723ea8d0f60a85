/*
 * Declares a ModelBase request typed on ValueBooleanCore that holds a private list of
 * UserMatchingLibraryInfo entries and defines no constructor of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

public class CollectionLibraryRenameRequest extends ModelBase<ValueBooleanCore> {
    private List<UserMatchingLibraryInfo> listInfo;
}
