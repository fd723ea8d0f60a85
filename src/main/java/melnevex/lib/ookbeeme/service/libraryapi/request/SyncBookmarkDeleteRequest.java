/*
 * Declares a ModelBase request typed on ValueBooleanCore, with no fields or constructor of its
 * own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.ModelBase;

public class SyncBookmarkDeleteRequest extends ModelBase<ValueBooleanCore> {
}
