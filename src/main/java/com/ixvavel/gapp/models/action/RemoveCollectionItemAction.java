/*
 * Collection action that only sets its wire name to remove_collection_item.
 */
package com.ixvavel.gapp.models.action;

public class RemoveCollectionItemAction extends CollectionAction {
    public RemoveCollectionItemAction() {
        super();
        this.actionName = REMOVE_COLLECTION_ITEM;
    }

}
