package com.ixvavel.gapp.models.action;

import k5.c_2;

public abstract class ProductAction extends Action {
    @c_2("isbn")
    protected String isbn;

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
