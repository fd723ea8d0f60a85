/*
 * Abstract payload of collection actions: the book's isbn and the collection id it is added to or
 * removed from.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.annotations.SerializedName;

public abstract class CollectionAction extends Action {
    @SerializedName("isbn")
    protected String isbn;

    @SerializedName("collection_id")
    protected int collectionId;

    public int getCollectionId() {
        return collectionId;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
