/*
 * Turns JSON and delimited strings into ParsedRecord and ListConfig models. parseImages builds one
 * ListConfig per JSON object from its src, x, y, w and h fields. updateRects later rewrites only
 * the numeric fields of that same list, in order.
 */
package com.ixvavel.gapp.helpers;

import com.ixvavel.gapp.models.ListConfig;
import com.ixvavel.gapp.models.ParsedRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
  public static ParsedRecord[] splitSegments(String segmentStr, float totalDuration) {
    // Limit -1 keeps empty pieces, so "a||b|" yields four records, two of them built from empty
    // strings.
    String[] segments = segmentStr.split("\\|", -1);
    ParsedRecord[] parsedSegments = new ParsedRecord[segments.length];
    for (int i = 0; i < segments.length; i++) {
      parsedSegments[i] = new ParsedRecord(segments[i], totalDuration);
    }

    return parsedSegments;
  }

  public static ArrayList<ListConfig> parseImages(String segmentStr) {
    ArrayList<ListConfig> list = new ArrayList<>();
    // An empty string returns null rather than an empty list.
    if (segmentStr.equals("")) {
      return null;
    }

    try {
      JSONArray dataList = new JSONArray(segmentStr);
      for (int i = 0; i < dataList.length(); i++) {
        JSONObject data = dataList.getJSONObject(i);
        ListConfig config = new ListConfig();

        config.setLabel(data.getString("src"));
        config.setIndex(data.getInt("x"));
        config.setCount(data.getInt("y"));
        config.setOffset(data.getInt("w"));
        config.setSize(data.getInt("h"));
        // The array index is kept as the step, so each config remembers its original position.
        config.setStep(i);

        if (!config.getLabel().contains(".___.svg")) {
          config.setVisible(true);
        }

        list.add(config);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return list;
  }

  public static void updateRects(ArrayList<ListConfig> list, String segmentStr) {
    if (list == null || list.size() < 1) {
      return;
    }

    try {
      JSONArray dataList = new JSONArray(segmentStr);

      // Entries are matched by index, so the array must not be longer than the list, or list.get
      // throws IndexOutOfBoundsException.
      for (int i = 0; i < dataList.length(); i++) {
        JSONObject data = dataList.getJSONObject(i);
        list.get(i).setIndex(data.getInt("x"));
        list.get(i).setCount(data.getInt("y"));
        list.get(i).setOffset(data.getInt("w"));
        list.get(i).setSize(data.getInt("h"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
