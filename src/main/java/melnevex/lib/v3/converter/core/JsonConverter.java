/*
 * Turns JSON text into values of type E, with each subclass supplying parseObject for a single
 * object. fromJson unwraps an optional "d" wrapper and wraps any JSONException in
 * ConversionException. toListConverter and convertPair both go through parseJsonList, which reads
 * an array under a key and applies parseObject to each element in order; convertPair lets
 * JSONException escape unchanged.
 */
package melnevex.lib.v3.converter.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.v3.converter.ConversionException;

public abstract class JsonConverter<E> {
  protected abstract E parseObject(JSONObject json) throws JSONException;

  private List<E> parseJsonList(JSONObject json, String innerJsonKey)
      throws JSONException {


    List<E> list = new ArrayList<E>();
    JSONArray jsonArray = json.getJSONArray(innerJsonKey);
    for (int i = 0; i < jsonArray.length(); i++) {
      list.add(parseObject(jsonArray.getJSONObject(i)));
    }
    return list;
  }

  public E fromJson(String jsonText)
      throws ConversionException {
    try {
      JSONObject json = new JSONObject(jsonText);
      // Example: {"d":{"a":1}} is parsed as {"a":1}, while {"a":1} is parsed as it is.
      json = json.has("d") ? json.getJSONObject("d") : json;
      return parseObject(json);
    } catch (JSONException e) {
      throw new ConversionException(e);
    }
  }

  public JsonConverter<List<E>> toListConverter() {
    return new JsonConverter<List<E>>() {
      protected List<E> parseObject(JSONObject json)
          throws JSONException {
        return JsonConverter.this.parseJsonList(json, "d");
      }
    };
  }

  public List<E> convertPair(String jsonText, String innerJsonKey)
      throws ConversionException, JSONException {
    return parseJsonList(new JSONObject(jsonText), innerJsonKey);
  }

}
