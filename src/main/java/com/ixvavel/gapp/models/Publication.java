package com.ixvavel.gapp.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import k5.c_2;

/**
 * Publication descriptor read from a JSON file or payload using the c_2 field names.
 */
public class Publication implements Serializable {
    @c_2("id")
    public int id;
    @c_2("name")
    public String name;
    @c_2("period")
    public String period;
    @c_2("cover")
    public String cover;
    @c_2("publisher_id")
    public int publisherId;
    @c_2("subscriptions")
    public ArrayList<Subscription> subscriptions;
    @c_2("memberships")
    public ArrayList<Membership> memberships;
    @c_2("featured_tags")
    public String featuredTags;
    @c_2("tags")
    public String tags;
    @c_2("layout")
    public String layout;
    public static final String TYPE_LIBRARY = "library";
    public static final String TYPE_MAGAZINE = "magazine";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_STORE = "store";
    public static final String TYPE_COLLECTION = "collection";

    /**
     * Returns null when the file is missing; Gson parse errors are not caught here and propagate
     * to the caller.
     */
    public static Publication loadFromFile(String path)
    {
        try {
            // The stream is never closed in this method.
            FileInputStream stream = new FileInputStream(path);

            JsonReader reader = new JsonReader(new InputStreamReader(stream));

            Gson parser = new Gson();
            return parser.fromJson(reader, Publication.class);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("ID:%s-Name:%s", id, name);
    }
}
