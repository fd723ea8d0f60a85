/*
 * Collection action that only sets its wire name to add_collection_item.
 */
package com.ixvavel.gapp.models.action;

public class AddCollectionItemAction extends CollectionAction {
    public AddCollectionItemAction() {
        super();
        this.actionName = ADD_COLLECTION_ITEM;
    }
}
