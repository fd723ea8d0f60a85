/*
 * One section of a content document, filled by Gson from its JSON keys; helpers classify it by
 * type, public or private ignoring case, and decide from layout, cover, title and subtitle how it
 * is shown.
 */
package com.ixvavel.gapp.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Section implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("title")
    public String title;

    @SerializedName("media")
    public String media;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("layout")
    public String layout;

    @SerializedName("cover")
    public String cover;

    @SerializedName("author")
    public String author;

    @SerializedName("hero")
    public String hero;

    public Section(String type, String name, String title,String subtitle, String layout) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.layout = layout;
    }
    /**
     * photo-motion always shows one, while hero shows one only with a non-blank cover, so the
     * plain copy ContentDocument adds after a hero section, which has no cover, returns false.
     */
    public boolean showsHeroImage(){
        if(layout!=null && layout.equalsIgnoreCase("photo-motion"))
            return true;
        if(layout!=null && layout.equalsIgnoreCase("hero")){
            if(cover!=null && cover.trim().length()>0)
                return true;
        }
        return false;
    }
    /**
     * True when either title or subtitle contains a non-whitespace character.
     */
    public boolean hasTitle()
    {
        return (title!=null && title.trim().length()>0) || (subtitle!=null && subtitle.trim().length()>0);
    }
    public final static String TYPE_PUBLIC = "public";
    public final static  String TYPE_PRIVATE = "private";

    /**
     * Both checks call type directly, so type must be non-null, which a section whose JSON lacks
     * "type" breaks.
     */
    public boolean isPrivate(){
        return type.equalsIgnoreCase(TYPE_PRIVATE);
    }

    public boolean isPublic(){
        return type.equalsIgnoreCase(TYPE_PUBLIC);
    }
}
