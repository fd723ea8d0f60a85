/*
 * Holds a book's descriptive fields, filled by Gson from JSON by their SerializedName keys;
 * ContentDocument.parseStream reads a document's "meta" object into this type.
 */
package com.ixvavel.gapp.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BookMeta implements Serializable {
    public final static String KEY_DESCRIPTION = "description";
    public final  static String KEY_FORMAT = "format";
    public final  static String KEY_PUBLISHED_TIME = "published_time";
    public final  static String KEY_PUBLISHER = "publisher";
    public final static String KEY_SYNC_SIZE = "sync_size";
public BookMeta (){

}

    @SerializedName("isbn")
    public String isbn;
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("publisher_id")
    public int publisherId;
    @SerializedName("cover")
    public String cover;
    @SerializedName("hero")
    public String hero;
}
