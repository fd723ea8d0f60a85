/*
 * Maps a reading bookmark both to the ORMLite "bookmark" table and to JSON. Its primary key is not
 * stored independently but derived from isbn, section and position by computeId, which toString
 * and equals also call, so the key is rewritten every time the object is printed or compared. The
 * constructors never fill bookmarkId, so computeId has to run on a new bookmark before its id
 * column holds a value.
 */
package com.ixvavel.gapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "bookmark")
public class Bookmark implements Serializable {

    @SerializedName("isbn")
    @DatabaseField(columnName = "isbn")
    protected String isbn;

    @SerializedName("position")
    @DatabaseField(columnName = "position")
    protected int position;

    @SerializedName("section")
    @DatabaseField(columnName = "section")
    protected String section;

    @SerializedName("text")
    @DatabaseField(columnName = "text")
    protected String text;

    @DatabaseField(columnName = "userid")
    @SerializedName("userid")
    protected String userId;

    /**
     * Primary key column; only computeId assigns it in this class.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private String bookmarkId;

    public Bookmark() {

    }

    public Bookmark(String userId, String isbn, String section, int position) {
        this.userId = userId;
        this.isbn = isbn;
        this.section = section;
        this.position = position;
    }

    /**
     * Leaves userId null, unlike the four-argument constructor.
     */
    public Bookmark(String isbn, String section, int position) {
        this.isbn = isbn;
        this.section = section;
        this.position = position;
    }

    /**
     * Builds the key as isbn/section/position and stores it in bookmarkId as a side effect, e.g.
     * isbn "978", section "ch2", position 40 gives "978/ch2/40"; a null isbn or section appears as
     * the text "null".
     */
    public String computeId() {
        bookmarkId = this.isbn+"/"+this.section+"/"+this.position;
        return bookmarkId;
    }

    public String getIsbn() {
        return isbn;
    }

    public int getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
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

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return computeId();
    }

    /**
     * Two bookmarks are equal when their computed keys match, so userId and text play no part; the
     * call also refreshes bookmarkId on both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof Bookmark) {
            return ((Bookmark) o).computeId().equals(this.computeId());
        } else {
            return false;
        }
    }
}
