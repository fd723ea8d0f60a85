/*
 * Abstract base for actions that target one product by its isbn.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.annotations.SerializedName;

public abstract class ProductAction extends Action {
    @SerializedName("isbn")
    protected String isbn;

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
