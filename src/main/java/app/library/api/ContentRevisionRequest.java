/*
 * A request model built from an item code, with ContentRevisionService as its result type.
 */
package app.library.api;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ContentRevisionRequest extends ModelBase<ContentRevisionService> {

    public ContentRevisionRequest(String itemCode){
    }

}
