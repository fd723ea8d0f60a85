package com.ixvavel.gapp.models;

import java.io.Serializable;

import k5.c_2;

/**
 * One content section; type is expected to be "public" or "private".
 */
public class Section implements Serializable {

    @c_2("type")
    public String type;

    @c_2("name")
    public String name;

    @c_2("title")
    public String title;

    @c_2("media")
    public String media;

    @c_2("subtitle")
    public String subtitle;

    @c_2("layout")
    public String layout;

    @c_2("cover")
    public String cover;

    @c_2("author")
    public String author;

    @c_2("hero")
    public String hero;

    public Section(String type, String name, String title,String subtitle, String layout) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.layout = layout;
    }
    /**
     * A photo-motion layout always shows a hero image; a hero layout shows one only when it has a
     * non-blank cover.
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
    public boolean hasTitle()
    {
        // A title that is only whitespace counts as absent.
        return (title!=null && title.trim().length()>0) || (subtitle!=null && subtitle.trim().length()>0);
    }
    public final static String TYPE_PUBLIC = "public";
    public final static  String TYPE_PRIVATE = "private";

    public boolean isPrivate(){
        // A null type throws here and in isPublic.
        return type.equalsIgnoreCase(TYPE_PRIVATE);
    }

    public boolean isPublic(){
        return type.equalsIgnoreCase(TYPE_PUBLIC);
    }
}
