/*
 * Holds one key and one value of a link's query, both null until their setters run.
 */
package melnevex.lib.analytic;

/**
 * One key and value of a link's query.
 */
public class QueryParam {

    private String key;
    private String value;

    public QueryParam() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
