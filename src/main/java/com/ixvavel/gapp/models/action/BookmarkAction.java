package com.ixvavel.gapp.models.action;

import k5.c_2;

public abstract class BookmarkAction extends Action {
    @c_2("isbn")
    protected String isbn;

    @c_2("section")
    protected String section;

    @c_2("position")
    protected int position;

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (object instanceof BookmarkAction) {
            return ((BookmarkAction) object).getKey().equals(this.getKey());
        }

        return false;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getKey() {
        return isbn + "/" + section + "/" + position;
    }

    public int getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
