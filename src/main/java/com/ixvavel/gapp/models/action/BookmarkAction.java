/*
 * Shared isbn, section and position payload of bookmark actions. Two bookmark actions are equal
 * when their keys match, whatever their subclass, name or timestamps.
 */
package com.ixvavel.gapp.models.action;

import com.google.gson.annotations.SerializedName;

public abstract class BookmarkAction extends Action {
    @SerializedName("isbn")
    protected String isbn;

    @SerializedName("section")
    protected String section;

    @SerializedName("position")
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

    /**
     * Joins the three fields with slashes: isbn 123, section ch1 and position 40 give 123/ch1/40,
     * and null parts appear as the text null.
     */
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
