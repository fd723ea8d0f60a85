/*
 * Turns JSON text into objects of type E. A subclass supplies parseCore for one JSON object; parse
 * applies it to a whole document, and parseArray applies it to each element of an array held in a
 * named field. The listConverter methods wrap this converter into one that yields a List<E> from a
 * fixed field name. At the public entry points, JSONException is rethrown as JsonConvertException.
 */
package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonConverter<E> {

    /**
     * Subclasses turn one JSON object into an E; parse, parseArray and all three list converters
     * call this once per object.
     */
    protected abstract E parseCore(JSONObject json) throws JSONException;

    /**
     * Converts each element of the array under fieldName, in order, with parseCore. org.json
     * throws JSONException if the field is missing or is not an array, or if an element is not an
     * object, and that aborts the whole list.
     */
    private List<E> parseArray(JSONObject json, String fieldName) throws JSONException {
        List<E> list = new ArrayList<E>();
        JSONArray array = json.getJSONArray(fieldName);
        int i, cnt = array.length();
        for(i = 0; i < cnt; i++) {
            JSONObject content = array.getJSONObject(i);
            E obj = parseCore(content);
            list.add(obj);
        }
        return list;
    }

    public E parse(String data) throws JsonConvertException {
        // A JSONException from reading the text or from parseCore comes out wrapped as
        // JsonConvertException, so callers handle one checked type.
        try {
            JSONObject json = new JSONObject(data);
            return parseCore(json);
        } catch (JSONException e) {
            throw new JsonConvertException(e);
        }
    }

    public List<E> parseArray(String data, final String fieldName) throws JsonConvertException {
        try {
            JSONObject json = new JSONObject(data);
            return parseArray(json, fieldName);
        } catch (JSONException e) {
            throw new JsonConvertException(e);
        }
    }

    /**
     * Wraps this converter so that parse reads a top-level array under "d". For {"d":[{..},{..}]}
     * the result is a two-element list, each element built by this converter's parseCore.
     */
    public JsonConverter<List<E>> listConverter() {
        return new JsonConverter<List<E>>(){
            protected List<E> parseCore(JSONObject json) throws JSONException {
                return JsonConverter.this.parseArray(json, "d");
            }
        };
    }

    /**
     * Same wrapping as listConverter, but the array is read from GetBookInfosResult;
     * listConverterMagazineInfoV3 reads GetMagazineIssueInfosResult instead.
     */
    public JsonConverter<List<E>> listConverterBookInfoV3() {
        return new JsonConverter<List<E>>(){
            protected List<E> parseCore(JSONObject json) throws JSONException {
                return JsonConverter.this.parseArray(json, "GetBookInfosResult");
            }
        };
    }

    public JsonConverter<List<E>> listConverterMagazineInfoV3() {
        return new JsonConverter<List<E>>(){
            protected List<E> parseCore(JSONObject json) throws JSONException {
                return JsonConverter.this.parseArray(json, "GetMagazineIssueInfosResult");
            }
        };
    }
}
