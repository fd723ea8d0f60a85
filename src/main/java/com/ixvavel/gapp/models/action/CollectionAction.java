package com.ixvavel.gapp.models.action;

import k5.c_2;

public abstract class CollectionAction extends Action {
    @c_2("isbn")
    protected String isbn;

    @c_2("collection_id")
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
