package com.ixvavel.gapp.models;

import java.io.Serializable;

import k5.c_2;

/**
 * Book-level metadata from the "meta" object of a content document.
 */
public class BookMeta implements Serializable {
    /**
     * These key names are not referenced by the fields in this class.
     */
    public final static String KEY_DESCRIPTION = "description";
    public final  static String KEY_FORMAT = "format";
    public final  static String KEY_PUBLISHED_TIME = "published_time";
    public final  static String KEY_PUBLISHER = "publisher";
    public final static String KEY_SYNC_SIZE = "sync_size";
public BookMeta (){

}

    @c_2("isbn")
    public String isbn;
    @c_2("title")
    public String title;
    @c_2("subtitle")
    public String subtitle;
    @c_2("publisher")
    public String publisher;
    @c_2("publisher_id")
    public int publisherId;
    @c_2("cover")
    public String cover;
    @c_2("hero")
    public String hero;
}
