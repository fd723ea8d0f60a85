/*
 * Loads a publication, with its nested subscriptions and memberships, from a JSON file through
 * Gson in one call; the TYPE_ constants are string labels for publication kinds. A file that can't
 * be opened gives null.
 */
package com.ixvavel.gapp.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Publication descriptor read from a JSON file or payload using the SerializedName field names.
 */
public class Publication implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("period")
    public String period;
    @SerializedName("cover")
    public String cover;
    @SerializedName("publisher_id")
    public int publisherId;
    /**
     * This list and memberships stay null, not empty, when the payload omits them.
     */
    @SerializedName("subscriptions")
    public ArrayList<Subscription> subscriptions;
    @SerializedName("memberships")
    public ArrayList<Membership> memberships;
    @SerializedName("featured_tags")
    public String featuredTags;
    @SerializedName("tags")
    public String tags;
    @SerializedName("layout")
    public String layout;
    public static final String TYPE_LIBRARY = "library";
    public static final String TYPE_MAGAZINE = "magazine";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_STORE = "store";
    public static final String TYPE_COLLECTION = "collection";

    /**
     * Gson parse failures are not caught here and propagate as unchecked exceptions after the
     * stream is closed; only a missing file is turned into null, after printing the stack trace.
     */
    public static Publication loadFromFile(String path)
    {
        try {
            // The stream is closed before this method returns.
            FileInputStream stream = new FileInputStream(path);
            try {
                JsonReader reader = new JsonReader(new InputStreamReader(stream));

                Gson parser = new Gson();
                return parser.fromJson(reader, Publication.class);
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * e.g. id 4 and name Weekly give ID:4-Name:Weekly.
     */
    @Override
    public String toString() {
        return String.format("ID:%s-Name:%s", id, name);
    }
}
