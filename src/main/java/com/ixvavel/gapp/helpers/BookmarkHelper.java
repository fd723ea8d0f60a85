/*
 * Loads, saves and toggles bookmarks and reading positions kept as JSON files, using Gson for
 * conversion and LaneContentManager for file I/O. Bookmarks are held as a map from ISBN to a list
 * of Bookmark objects, and reading positions as a map from a string key to a ReadingPosition.
 * readBookmarks yields the map that toggleBookmark edits, writes back to the given path and
 * returns. getBookmarks instead queries the DatabaseController.
 */
package com.ixvavel.gapp.helpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.ReadingPosition;
import logging.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookmarkHelper {
  private static final String TAG = Logger.getTag(BookmarkHelper.class);

  public static List<Bookmark> getBookmarks(String isbn, String section) {
    return DatabaseController.getInstance().getBookmarks(isbn, section);
  }

  public static Map<String, List<Bookmark>> readBookmarks(String path) {
    Map<String, List<Bookmark>> bookmarksMap = new ConcurrentHashMap<>();
    String json = LaneContentManager.readFileAsString(path);
    // Returns null when readFileAsString gives null, so callers must handle a null map;
    // toggleBookmark accepts one.
    if (json == null) {
      return null;
    }

    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, List<Bookmark>>>() {
    }.getType();

    // The empty map made above is replaced by whatever Gson builds, and JSON that parses to null
    // also yields null here.
    bookmarksMap = gson.fromJson(json, type);

    return bookmarksMap;
  }

  public static Map<String, ReadingPosition> readElements(String path) {
    Map<String, ReadingPosition> elementsMap = new ConcurrentHashMap<>();
    String json = LaneContentManager.readFileAsString(path);
    // With no file, a map holding one default entry at position 0 is returned, so this method
    // never hands back null.
    if (json == null) {
      Map<String, ReadingPosition> defaultMap = new ConcurrentHashMap<>();
      defaultMap.put("887e9de8-80ee-4839-b2cd-881b55b20045", new ReadingPosition(0, "init_element"));
      return defaultMap;
    }

    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, ReadingPosition>>() {
    }.getType();

    elementsMap = gson.fromJson(json, type);
    // Gson returns null for empty content, and the same default entry is used then.
    if (elementsMap == null) {
      elementsMap = new ConcurrentHashMap<>();
      elementsMap.put("887e9de8-80ee-4839-b2cd-881b55b20045", new ReadingPosition(0, "init_element"));
    }

    return elementsMap;
  }

  public static void writeBookmarks(Map<String, List<Bookmark>> bookmarksMap, String path) {
    Gson gson = new Gson();
    String json = gson.toJson(bookmarksMap);
    LaneContentManager.writeStringToFile(path, json);
  }

  public static void writeElements(Map<String, ReadingPosition> elementsMap, String path) {
    Gson gson = new Gson();
    String json = gson.toJson(elementsMap);
    LaneContentManager.writeStringToFile(path, json);
  }

  public static Map<String, List<Bookmark>> toggleBookmark(Map<String, List<Bookmark>> bookmarksMap, Bookmark newBookmark, String path) {
    // With no map yet, a new one is made holding only this bookmark under its ISBN, and it is
    // written out at once.
    if (bookmarksMap == null) {
      bookmarksMap = new ConcurrentHashMap<>();

      List<Bookmark> newBookmarks = new ArrayList<>();
      newBookmarks.add(newBookmark);
      bookmarksMap.put(newBookmark.getIsbn(), newBookmarks);

      writeBookmarks(bookmarksMap, path);

      return bookmarksMap;
    }

    List<Bookmark> bookmarks = bookmarksMap.get(newBookmark.getIsbn());

    Bookmark findBookmark = null;
    if (bookmarks != null) {
      for (Bookmark bookmark : bookmarks) {
        // Matching uses Bookmark.equals, so a bookmark counts as present when an equal one exists
        // under the same ISBN.
        if (bookmark.equals(newBookmark)) {
          findBookmark = bookmark;
          break;
        }
      }
    }

    if (findBookmark != null) {
      Logger.log(TAG, "found bookmark: " + findBookmark.computeId());
      // List.remove(Object) also uses equals and drops the first equal entry, and an emptied list
      // stays in the map. Example: {A:[b1]} toggled with b1 becomes {A:[]}, and toggling b1 again
      // gives {A:[b1]}.
      if (bookmarksMap.containsKey(newBookmark.getIsbn()))
        bookmarksMap.get(newBookmark.getIsbn()).remove(newBookmark);
    } else {
      Logger.log(TAG, "not found bookmark, save it");
      if (bookmarksMap.containsKey(newBookmark.getIsbn()))
        bookmarksMap.get(newBookmark.getIsbn()).add(newBookmark);
      else {
        List<Bookmark> newBookmarks = new ArrayList<>();
        newBookmarks.add(newBookmark);
        bookmarksMap.put(newBookmark.getIsbn(), newBookmarks);
      }
    }

    // Every branch ends by saving the full map, so the file mirrors the returned map.
    writeBookmarks(bookmarksMap, path);

    return bookmarksMap;
  }
}
